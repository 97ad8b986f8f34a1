/*
 * Gson fills these fields from the JSON keys named in @SerializedName; with no setters, the
 * getters return what was read, cid as a number and coldid as text.
 */
package soldavik.net.catalogue.coins.model.v2;

import com.google.gson.annotations.SerializedName;

public class Country {
    @SerializedName("cid")
    private int cid;

    @SerializedName("cname")
    private String cname;

    @SerializedName("cpic")
    private String cpic;

    @SerializedName("coldid")
    private String coldid;

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getCpic() {
        return cpic;
    }

    public String getColdid() {
        return coldid;
    }
}
