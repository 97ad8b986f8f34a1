package soldavik.net.catalogue.coins.model;

/**
 * A country of the local catalogue (a row of signs_theme). count is the number of its coins that
 * the store holds, filled in by CABLHelper.
 */
public class SignTheme {
    private Long id;
    private String name;
    private String picture;
    private int version;
    public int count;

    public SignTheme(Long id, String name, String picture, int version) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public String getname() {
        return name;
    }

    public String getpicture() {
        return picture;
    }

    public int getVersion() {
        return version;
    }
}
