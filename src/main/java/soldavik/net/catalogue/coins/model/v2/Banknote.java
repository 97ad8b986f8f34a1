/*
 * Holds one banknote record as decoded from the catalogue's JSON responses, which Api returns as a
 * single Banknote or as a list of them. Gson fills each private field from the JSON key named in
 * its SerializedName annotation. The getters and setters are the only way other code reads or
 * changes the values. Every field is a String, so numeric and flag-like values arrive as text and
 * callers must parse them themselves. A key absent from the response leaves its field null.
 */
package soldavik.net.catalogue.coins.model.v2;

import com.google.gson.annotations.SerializedName;

public class Banknote {
    /**
     * The annotation value, not the Java field name, decides which JSON key is read. A field can
     * therefore be renamed freely, but changing the string breaks the mapping to the server's
     * data.
     */
    @SerializedName("cid")
    private String cid;

    @SerializedName("cname")
    private String cname;

    @SerializedName("ccountry")
    private String ccountry;

    @SerializedName("ccountryname")
    private String ccountryname;

    @SerializedName("cimage")
    private String cimage;

    @SerializedName("cimage2")
    private String cimage2;

    @SerializedName("cdesc")
    private String cdesc;

    @SerializedName("ctype")
    private String ctype;

    /**
     * Declared as String: Gson also accepts a JSON number here and stores its text, so a value
     * sent as a number and one sent as a quoted string end up the same.
     */
    @SerializedName("cyear")
    private String cyear;

    @SerializedName("cvalue")
    private String cvalue;

    @SerializedName("cshape")
    private String cshape;

    @SerializedName("cmetal")
    private String cmetal;

    @SerializedName("cweight")
    private String cweight;

    @SerializedName("cdiameter")
    private String cdiameter;

    @SerializedName("cdenom")
    private String cdenom;

    @SerializedName("curl")
    private String curl;

    @SerializedName("cfav")
    private String cfav;

    @SerializedName("cviews")
    private String cviews;

    @SerializedName("chidden")
    private String chidden;

    @SerializedName("coldid")
    private String coldid;

    /**
     * This key starts with a different letter from the other keys, and it is still matched
     * literally, so the JSON must contain exactly this key for the field to be filled.
     */
    @SerializedName("brare")
    private String brare;

    /**
     * Gson can use this no-argument constructor to create the object before filling its fields. If
     * it were removed while another constructor existed, Gson would allocate instances without
     * running any constructor.
     */
    public Banknote() {

    }

    /**
     * The accessors below return and store the raw field values with no copying, trimming or null
     * checks.
     */
    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCcountry() {
        return ccountry;
    }

    public void setCcountry(String ccountry) {
        this.ccountry = ccountry;
    }

    public String getCcountryname() {
        return ccountryname;
    }

    public void setCcountryname(String ccountryname) {
        this.ccountryname = ccountryname;
    }

    public String getCimage() {
        return cimage;
    }

    public void setCimage(String cimage) {
        this.cimage = cimage;
    }

    public String getCimage2() {
        return cimage2;
    }

    public void setCimage2(String cimage2) {
        this.cimage2 = cimage2;
    }

    public String getCdesc() {
        return cdesc;
    }

    public void setCdesc(String cdesc) {
        this.cdesc = cdesc;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCyear() {
        return cyear;
    }

    public void setCyear(String cyear) {
        this.cyear = cyear;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getCshape() {
        return cshape;
    }

    public void setCshape(String cshape) {
        this.cshape = cshape;
    }

    public String getCmetal() {
        return cmetal;
    }

    public void setCmetal(String cmetal) {
        this.cmetal = cmetal;
    }

    public String getCweight() {
        return cweight;
    }

    public void setCweight(String cweight) {
        this.cweight = cweight;
    }

    public String getCdiameter() {
        return cdiameter;
    }

    public void setCdiameter(String cdiameter) {
        this.cdiameter = cdiameter;
    }

    public String getCdenom() {
        return cdenom;
    }

    public void setCdenom(String cdenom) {
        this.cdenom = cdenom;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getCfav() {
        return cfav;
    }

    public void setCfav(String cfav) {
        this.cfav = cfav;
    }

    public String getCviews() {
        return cviews;
    }

    public void setCviews(String cviews) {
        this.cviews = cviews;
    }

    public String getChidden() {
        return chidden;
    }

    public void setChidden(String chidden) {
        this.chidden = chidden;
    }

    public String getColdid() {
        return coldid;
    }

    public void setColdid(String coldid) {
        this.coldid = coldid;
    }

    public String getBrare() {
        return brare;
    }

    public void setBrare(String brare) {
        this.brare = brare;
    }
}
