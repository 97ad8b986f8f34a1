/*
 * Declares the catalogue's table and column names and creates those tables when the database file
 * is first opened. One instance is shared through getInstance, built on the application context so
 * it does not hold an activity. onCreate runs only for a new file and onUpgrade does nothing, so
 * raising DATABASE_VERSION leaves existing tables and data unchanged.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DLHelper extends SQLiteOpenHelper {

    public static final String TABLE_SIGNS_THEME = "signs_theme";
    public static final String COLUMN_SIGN_THEME_ID = "id";
    public static final String COLUMN_SIGN_THEME_NAME = "name";
    public static final String COLUMN_SIGN_THEME_PICTURE = "picture";
    public static final String COLUMN_SIGN_THEME_VERSION = "version";

    public static final String TABLE_SIGNS = "signs";
    public static final String COLUMN_SIGNS_ID = "id";
    public static final String COLUMN_SIGNS_THEME_ID = "theme_id";
    public static final String COLUMN_SIGN_NAME = "name";
    public static final String COLUMN_SIGN_PICTURE = "picture";
    public static final String COLUMN_SIGN_PICTURE2 =  "picture2";
    public static final String COLUMN_SIGN_COUNTRY =  "country";
    public static final String COLUMN_SIGN_DESCRIPTION = "description";
    public static final String COLUMN_SIGN_TYPE = "type";
    public static final String COLUMN_SIGN_VALUE = "value";
    public static final String COLUMN_SIGN_METAL = "metal";
    public static final String COLUMN_SIGN_SHAPE = "shape";
    public static final String COLUMN_SIGN_ORIENTATION = "orientation";
    public static final String COLUMN_SIGN_DEMONETIZED =  "demonetized";
    public static final String COLUMN_SIGN_WEIGHT =  "weight";
    public static final String COLUMN_SIGN_DIAMETER =  "diameter";
    public static final String COLUMN_SIGN_YEAR =  "year";


    public static final String TABLE_EXAMS = "exam_results";
    public static final String COLUMN_EXAMS_ID = "id";
    public static final String COLUMN_EXAMS_RESULTS = "results";

    public static final String TABLE_FAVORIRE = "favorites";
    public static final String COLUMN_FAVORITE_ID = "id";

    public static final String DATABASE_NAME = "tech_money_de.sqlite";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a higher value here
     * leads to onUpgrade, not onCreate.
     */
    public static final int DATABASE_VERSION = 3;

    private static DLHelper mInstance;

    public DLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


   /**
    * The first call creates the instance on the application context, and later calls ignore their
    * context argument.
    */
   public static DLHelper getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new DLHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SIGNS_THEME + " ("
                + COLUMN_SIGN_THEME_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_SIGN_THEME_NAME + " TEXT, "
                + COLUMN_SIGN_THEME_PICTURE + " TEXT, "
                + COLUMN_SIGN_THEME_VERSION + " INTEGER "
                + ");");

        // This column order is what CABLHelper.InsertCoin's positional INSERT fills, so any
        // reordering or added column must be matched there. Because id is INTEGER PRIMARY KEY, it
        // aliases SQLite's rowid and rejects duplicate values.
        db.execSQL("CREATE TABLE " + TABLE_SIGNS + " ("
                + COLUMN_SIGNS_THEME_ID + " INTEGER, "
                + COLUMN_SIGNS_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_SIGN_PICTURE + " TEXT, "
                + COLUMN_SIGN_PICTURE2 + " TEXT, "
                + COLUMN_SIGN_NAME + " TEXT, "
                + COLUMN_SIGN_DESCRIPTION + " TEXT, "
                + COLUMN_SIGN_COUNTRY + " TEXT, "
                + COLUMN_SIGN_TYPE + " TEXT, "
                + COLUMN_SIGN_YEAR + " TEXT, "
                + COLUMN_SIGN_VALUE + " TEXT, "
                + COLUMN_SIGN_METAL + " TEXT, "
                + COLUMN_SIGN_SHAPE + " TEXT, "
                + COLUMN_SIGN_ORIENTATION + " TEXT, "
                + COLUMN_SIGN_DEMONETIZED + " TEXT, "
                + COLUMN_SIGN_WEIGHT + " TEXT, "
                + COLUMN_SIGN_DIAMETER + " TEXT"
                + ");");

        // id has no primary key, so one row per coin depends on CABLHelper.saveExamResult looking
        // for an existing row first.
        db.execSQL("CREATE TABLE " + TABLE_EXAMS + " ("
                + COLUMN_EXAMS_ID + " INTEGER , "
                + COLUMN_EXAMS_RESULTS + " INTEGER"
                + ");");

        // id has no constraint, so the same favourite can be stored more than once.
        db.execSQL("CREATE TABLE " + TABLE_FAVORIRE + " ("
                + COLUMN_FAVORITE_ID + " INTEGER "
                + ");");

    }

    /**
     * Runs only when the stored version is lower than DATABASE_VERSION. With this empty body, a
     * column added in onCreate never reaches a database created earlier.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
