/*
 * Holds one catalogue coin as sixteen values set once by the constructor, and each getter returns
 * its field unchanged. No method shown changes a field afterwards. Measures such as weight,
 * diameter and year are kept as strings, so nothing here parses or checks them. Any field is null
 * if the caller passed null.
 */
package soldavik.net.catalogue.coins.model;

/**
 * A coin of the local catalogue (a row of signs).
 */
public class Sign {
    private Long id;
    private String name;
    private String description;
    private String picture;
    private Long themeId;
    private String picture2;
    private String country;
    private String type;
    private String value;
    private String metal;
    private String shape;
    private String orientation;
    private String demonetized;
    private String weight;
    private String diameter;
    private String year;

    /**
     * Every argument is positional and most are strings, so a caller that swaps two of them, say
     * weight and diameter, still compiles and stores each value in the other's field.
     */
    public Sign(Long id, String name, String description, String picture, Long themeId, String picture2,
                String country, String type, String value, String metal, String shape, String orientation,
                String demonetized, String weight, String diameter, String year) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.picture = picture;
        this.themeId = themeId;
        this.picture2 = picture2;
        this.country = country;
        this.type = type;
        this.value = value;
        this.metal = metal;
        this.shape = shape;
        this.orientation = orientation;
        this.demonetized = demonetized;
        this.weight = weight;
        this.diameter = diameter;
        this.year = year;
    }

    public Long getId() {
        return id;
    }

    /**
     * Some getters keep a lower-case word after get (getname, getthemeid), unlike getCountry;
     * callers depend on these exact names.
     */
    public String getname() {
        return name;
    }

    public String getdescription() {
        return description;
    }

    public String getpicture() {
        return picture;
    }

    public Long getthemeid() {
        return themeId;
    }

    public String getpicture2() {
        return picture2;
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getMetal() {
        return metal;
    }

    public String getShape() {
        return shape;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getDemonetized() {
        return demonetized;
    }

    public String getWeight() {
        return weight;
    }

    public String getDiameter() {
        return diameter;
    }

    public String getYear() {
        return year;
    }
}
