/*
 * Wraps the app's reads and writes against the catalogue database: themes in signs_theme, coins in
 * signs, favourite ids in favorites and per-coin scores in exam_results. Each method gets the
 * shared writable database through the DLHelper singleton and runs one query or statement. Query
 * methods copy cursor rows into Sign, SignTheme or ExamResult objects and close the cursor before
 * returning. Single-row lookups return null when nothing matches, and list methods return an empty
 * list. Some methods build on others: the theme list fills in pictures and counts from the signs
 * table, and saving an exam result first looks for an existing row.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import soldavik.net.catalogue.coins.model.ExamResult;
import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.model.SignTheme;

import java.util.ArrayList;

/**
 * Reads and writes the coin catalogue tables (themes, coins, favorites, exam results).
 */

public class CABLHelper {

    /**
     * Used only to reach the DLHelper singleton, which switches to the application context the
     * first time it is created.
     */
    private Context context;

    public CABLHelper(Context context) {
        this.context = context;
    }

    /**
     * Called at the start of every method instead of being cached. SQLiteOpenHelper keeps the
     * database open after the first getWritableDatabase, so later calls return the same
     * connection. The very first call runs DLHelper.onCreate when the database file does not exist
     * yet.
     */
    private SQLiteDatabase GetDatabase() {

        DLHelper mDLHelper = DLHelper.getInstance(context);
        SQLiteDatabase mDb = mDLHelper.getWritableDatabase();

        return mDb;
    }

    /**
     * Adds one coin with a positional insert, so the sixteen parameters must stay in the exact
     * column order created in DLHelper.onCreate; the trailing comments name the column each value
     * lands in. If a column is added there, this statement needs a matching placeholder and
     * argument, or SQLite rejects the value count. The id column is the primary key, so a recno
     * that already exists makes execSQL throw.
     */
    public void InsertCoin(long series_id, // theme_id
                           long recno, // id
                           String picture, // picture
                           String picture2, // picture2
                           String denomination, // name
                           String circulationperiod, // description
                           String country, // country
                           String coinage, // type
                           String calenderyear, // year
                           String faceValue, // value
                           String composition, // metal
                           String coinType, // shape
                           String rulershead, // orientation
                           String commenorative, // demonetized
                           String weight, // weight
                           String diameter
    ) {

        // values follow the column order of the signs table
        GetDatabase().execSQL("INSERT INTO signs VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[] {series_id, recno, picture, picture2, denomination, circulationperiod,
                        country, coinage, calenderyear, faceValue, composition, coinType, rulershead, commenorative, weight, diameter});

    }

    /**
     * Returns the favourite coin ids in random order, because the rows are sorted by RANDOM(). An
     * empty table gives an empty list: moveToFirst leaves the cursor after the last row, so the
     * loop never runs. An id that was saved twice appears twice.
     */
    public ArrayList<Long> GetFavorites() {

        ArrayList<Long> Lst = new ArrayList<Long>();
        Cursor mCur = this.GetDatabase().query("favorites", new String[]{"id"}, null,  null, null, null, "RANDOM()");

        mCur.moveToFirst();

        while (!mCur.isAfterLast()) {

            Lst.add(mCur.getLong(0));
            mCur.moveToNext();

        }
        mCur.close();
        return  Lst;

    }

    /**
     * Appends a row without checking for an existing one, because favorites has no key. Saving the
     * same id twice stores two rows.
     */
    public void saveFavorite(Long id) {


        SQLiteDatabase db = this.GetDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        db.insert("favorites", null, values);

    }



    /**
     * Removes every favorites row that holds this id, so duplicates go in one call. An id that is
     * not present deletes nothing.
     */
    public void DeleteFavorites(Long id) {

        this.GetDatabase().execSQL("delete from favorites where id =" + id);
    }

    /**
     * Deletes only the theme row. Coins whose theme_id points at it stay in signs until
     * DeleteSignsByTheme is called with the same id.
     */
    public void DeleteTheme(Long theme_id) {

        this.GetDatabase().execSQL("delete from signs_theme where id =" + theme_id);
    }


    /**
     * Inserts a theme with an explicit id. Because id is the table's INTEGER PRIMARY KEY, an id
     * that already exists makes SQLiteDatabase.insert fail and return -1 instead of throwing, and
     * the old row is left untouched. Replacing a theme therefore needs DeleteTheme first.
     */
    public void saveSignTheme(Long id, String name, String picture, int version) {

        SQLiteDatabase db = this.GetDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("picture", picture);
        values.put("version", version);
        db.insert("signs_theme", null, values);

    }


    /**
     * Collects the ids of all coins in the theme, then deletes them one statement per id while
     * walking the cursor. A theme with no coins runs no deletes. Sorting by name length and then
     * name only decides the order in which rows are removed.
     */
    public void DeleteSignsByTheme(Long theme_id) {

        SQLiteDatabase db = this.GetDatabase();
        Cursor mCur = db.query("signs", new String[] {"id"},
                               String.format("theme_id = %s", theme_id), null, null, null,
                String.format("LENGTH(%s) , %s", "name", "name") );

        mCur.moveToFirst();


        while (!mCur.isAfterLast()) {


            this.GetDatabase().execSQL("delete from signs where id =" + mCur.getLong(0));

            mCur.moveToNext();

        }

        mCur.close();

    }


    /**
     * Builds the theme list sorted by name. A null or empty picture is replaced by the theme's
     * first coin picture, and count comes from CountSignsList, so each theme costs two extra
     * queries. onlyWithCount is unboxed and must not be null; when it is true, themes with a count
     * of 0 are dropped. Example: a theme with no picture and coins 5, 9 and 12 gets coin 5's
     * picture and count 3.
     */
    public ArrayList<SignTheme> GetSignThemeList(Boolean onlyWithCount) {

        Long id;
        String name;
        String picture;
        int version;
        SignTheme mSign;
        ArrayList<SignTheme> Lst = new ArrayList<SignTheme>();

        Cursor mCur = this.GetDatabase().query("signs_theme", new String[]{"id", "name", "picture", "version"}, null,  null, null, null, String.format("%s", "name"));

        mCur.moveToFirst();

        while (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            name = mCur.getString(1);
            picture = mCur.getString(2);
            version = mCur.getInt(3);

            // A theme with no coins gets back GetFirstSignPicture's empty default, so its picture
            // stays empty.
            if (picture == null  || picture.isEmpty())  {
                picture = this.GetFirstSignPicture(id);
            }

            mSign = new SignTheme(id, name, picture, version);
            mSign.count = CountSignsList(id);

            if (!onlyWithCount) Lst.add(mSign);
            else if (mSign.count > 0) Lst.add(mSign);

            mCur.moveToNext();

        }



        mCur.close();

        return  Lst;
    }

    /**
     * Returns the picture of the theme's coin with the lowest id. It returns an empty string when
     * the theme has no coins, and null when that coin's picture column is NULL.
     */
    public String GetFirstSignPicture(Long series_id) {

        String picture = "";
        Cursor mCur = this.GetDatabase().query("signs", new String[] {"picture"},
                String.format("%1$s = %2$d", "theme_id", series_id), null, null, null, String.format("%s", "id"));

        mCur.moveToFirst();

        if (!mCur.isAfterLast()) {
             picture = mCur.getString(0);
        }

        mCur.close();

        return  picture;

    }


    /**
     * Counts a theme's coins by stepping through every matching row rather than using COUNT. It
     * returns 0 for a theme with no coins or for an unknown id.
     */
    public int CountSignsList(Long series_id) {

        int cnt = 0;

        Cursor mCur = this.GetDatabase().query("signs", new String[] {"id"},
                String.format("%1$s = %2$d", "theme_id", series_id), null, null, null, String.format("%s", "id"));

        mCur.moveToFirst();

        while (!mCur.isAfterLast()) {

            cnt += 1;
            mCur.moveToNext();

        }

        mCur.close();

        return  cnt;

    }


    /**
     * Looks up one theme by id and returns null if it is absent. Unlike GetSignThemeList, it keeps
     * the stored picture as it is and does not set count.
     */
    public SignTheme GetSignThemeById( Long id) {

        SignTheme mSign;
        String name;
        String picture;
        int version;
        Cursor mCur = this.GetDatabase().query("signs_theme", new String[]{"id", "name", "picture", "version"},
                String.format("%1$s = %2$d", "id", id), null,  null, null, String.format("%s", "name"));
        mCur.moveToFirst();

        if (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            name = mCur.getString(1);
            picture = mCur.getString(2);
            version = mCur.getInt(3);

            mSign = new SignTheme(id, name, picture, version);
            mCur.close();
            return  mSign;
        }

        mCur.close();

        return  null ;

    }

    /**
     * Loads the coins whose ids appear in fav_ids. That string goes inside IN (...) as it stands,
     * so it must be a comma-separated list of numbers. For example, "3,17,42" returns those coins
     * sorted by id, and ids with no row are simply absent. Cursor indices 0 to 15 follow the
     * projection array, not the table order, and the Sign constructor takes the values in yet
     * another order. All three lists must be changed together when a field is added.
     */
    public ArrayList<Sign> GetSignsFavorite(String fav_ids) {

        Long id;
        Long ctheme_id;
        String cname;
        String cdescription;
        String cpicture;
        String cpicture2;
        String cdemonetized;
        String ctype;
        String cshape;
        String ccountry;
        String cmetal;
        String cvalue;
        String corientation;
        String cweight;
        String cdiameter;
        String cyear;

        ArrayList<Sign> Lst = new ArrayList<Sign>();

        Cursor mCur = this.GetDatabase().query(
                (DLHelper.TABLE_SIGNS),
                new String[] {DLHelper.COLUMN_SIGNS_ID, DLHelper.COLUMN_SIGNS_THEME_ID, DLHelper.COLUMN_SIGN_NAME, DLHelper.COLUMN_SIGN_PICTURE,
                        DLHelper.COLUMN_SIGN_DESCRIPTION, DLHelper.COLUMN_SIGN_PICTURE2,
                        DLHelper.COLUMN_SIGN_COUNTRY, DLHelper.COLUMN_SIGN_TYPE,
                        DLHelper.COLUMN_SIGN_VALUE, DLHelper.COLUMN_SIGN_METAL, DLHelper.COLUMN_SIGN_SHAPE,
                        DLHelper.COLUMN_SIGN_ORIENTATION, DLHelper.COLUMN_SIGN_DEMONETIZED,DLHelper.COLUMN_SIGN_WEIGHT,  DLHelper.COLUMN_SIGN_DIAMETER,  DLHelper.COLUMN_SIGN_YEAR},
                (DLHelper.COLUMN_SIGNS_ID + " IN (" + fav_ids + ") "), null, null, null, String.format("%s", DLHelper.COLUMN_SIGNS_ID ));
        mCur.moveToFirst();

        while (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            ctheme_id = mCur.getLong(1);
            cname = mCur.getString(2);
            cpicture = mCur.getString(3);
            cdescription = mCur.getString(4);
            cpicture2 = mCur.getString(5);
            ccountry = mCur.getString(6);
            ctype = mCur.getString(7);
            cvalue =  mCur.getString(8);
            cmetal =  mCur.getString(9);
            cshape =  mCur.getString(10);
            corientation =  mCur.getString(11);
            cdemonetized =  mCur.getString(12);
            cweight  =   mCur.getString(13);
            cdiameter  =   mCur.getString(14);
            cyear  =   mCur.getString(15);


            Lst.add(new Sign( id, cname, cdescription, cpicture, ctheme_id,  cpicture2,
                    ccountry, ctype, cvalue, cmetal, cshape,  corientation, cdemonetized, cweight,  cdiameter, cyear));

            mCur.moveToNext();

        }

        mCur.close();

        return  Lst;
    }

    /**
     * Returns the coin with this id, or null when no row matches. The cursor indices follow the
     * same projection layout as GetSignsFavorite.
     */
    public Sign GetSignById( Long id) {

        Long ctheme_id;
        String cname;
        String cdescription;
        String cpicture;
        String cpicture2;
        String cdemonetized;
        String ctype;
        String cshape;
        String ccountry;
        String cmetal;
        String cvalue;
        String corientation;
        String cweight;
        String cdiameter;
        String cyear;
        Cursor mCur = this.GetDatabase().query((DLHelper.TABLE_SIGNS),
                new String[] {DLHelper.COLUMN_SIGNS_ID, DLHelper.COLUMN_SIGNS_THEME_ID, DLHelper.COLUMN_SIGN_NAME, DLHelper.COLUMN_SIGN_PICTURE,
                        DLHelper.COLUMN_SIGN_DESCRIPTION, DLHelper.COLUMN_SIGN_PICTURE2,
                        DLHelper.COLUMN_SIGN_COUNTRY, DLHelper.COLUMN_SIGN_TYPE,
                        DLHelper.COLUMN_SIGN_VALUE, DLHelper.COLUMN_SIGN_METAL, DLHelper.COLUMN_SIGN_SHAPE,
                        DLHelper.COLUMN_SIGN_ORIENTATION, DLHelper.COLUMN_SIGN_DEMONETIZED, DLHelper.COLUMN_SIGN_WEIGHT, DLHelper.COLUMN_SIGN_DIAMETER, DLHelper.COLUMN_SIGN_YEAR},
                String.format("%1$s = %2$d", DLHelper.COLUMN_SIGNS_ID, id), null, null, null, String.format("%s", DLHelper.COLUMN_SIGNS_ID ));
        mCur.moveToFirst();

        if (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            ctheme_id = mCur.getLong(1);
            cname = mCur.getString(2);
            cpicture = mCur.getString(3);
            cdescription = mCur.getString(4);
            cpicture2 = mCur.getString(5);
            ccountry = mCur.getString(6);
            ctype = mCur.getString(7);
            cvalue =  mCur.getString(8);
            cmetal =  mCur.getString(9);
            cshape =  mCur.getString(10);
            corientation =  mCur.getString(11);
            cdemonetized =  mCur.getString(12);
            cweight = mCur.getString(13);;
            cdiameter = mCur.getString(14);;
            cyear = mCur.getString(15);;

            mCur.close();

            return  new Sign( id, cname, cdescription, cpicture, ctheme_id,  cpicture2,
                    ccountry, ctype, cvalue, cmetal, cshape,  corientation, cdemonetized, cweight,  cdiameter,  cyear);
        }

        mCur.close();

        return  null ;

    }

    /**
     * Free-text search. The term is wrapped as %term% and bound to all five LIKE placeholders, so
     * a coin matches when its name, country, year, metal or type contains the term; SQLite's LIKE
     * ignores ASCII case. The theme condition is added only for a non-null, positive themeId, so
     * null or 0 searches every theme. Example: "gold" with themeId 4 matches theme-4 coins whose
     * metal is "Gold". Results are sorted by id.
     */
    public ArrayList<Sign> GetSignsByName(String name, Long themeId) {

        Long id;
        Long ctheme_id;
        String cname;
        String cdescription;
        String cpicture;
        String cpicture2;
        String cdemonetized;
        String ctype;
        String cshape;
        String ccountry;
        String cmetal;
        String cvalue;
        String corientation;
        String cweight;
        String cdiameter;
        String cyear;

        ArrayList<Sign> Lst = new ArrayList<Sign>();

        String pattern = "%" + name + "%";

        Cursor mCur = this.GetDatabase().query(
                (DLHelper.TABLE_SIGNS),
                new String[] {DLHelper.COLUMN_SIGNS_ID, DLHelper.COLUMN_SIGNS_THEME_ID, DLHelper.COLUMN_SIGN_NAME, DLHelper.COLUMN_SIGN_PICTURE,
                        DLHelper.COLUMN_SIGN_DESCRIPTION, DLHelper.COLUMN_SIGN_PICTURE2,
                        DLHelper.COLUMN_SIGN_COUNTRY, DLHelper.COLUMN_SIGN_TYPE,
                        DLHelper.COLUMN_SIGN_VALUE, DLHelper.COLUMN_SIGN_METAL, DLHelper.COLUMN_SIGN_SHAPE,
                        DLHelper.COLUMN_SIGN_ORIENTATION, DLHelper.COLUMN_SIGN_DEMONETIZED,DLHelper.COLUMN_SIGN_WEIGHT,  DLHelper.COLUMN_SIGN_DIAMETER,  DLHelper.COLUMN_SIGN_YEAR},
                "(" + DLHelper.COLUMN_SIGN_NAME +" LIKE ? OR " +
                        DLHelper.COLUMN_SIGN_COUNTRY +" LIKE ? OR " +
                        DLHelper.COLUMN_SIGN_YEAR +" LIKE ? OR " +
                        DLHelper.COLUMN_SIGN_METAL +" LIKE ? OR " +
                        DLHelper.COLUMN_SIGN_TYPE +" LIKE ?) " +
                        (themeId != null && themeId > 0 ? " AND  " + DLHelper.COLUMN_SIGNS_THEME_ID + " = " + themeId : "")
                , new String[] {pattern, pattern, pattern, pattern, pattern}, null, null, String.format("%s", DLHelper.COLUMN_SIGNS_ID ));
        mCur.moveToFirst();

        while (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            ctheme_id = mCur.getLong(1);
            cname = mCur.getString(2);
            cpicture = mCur.getString(3);
            cdescription = mCur.getString(4);
            cpicture2 = mCur.getString(5);
            ccountry = mCur.getString(6);
            ctype = mCur.getString(7);
            cvalue =  mCur.getString(8);
            cmetal =  mCur.getString(9);
            cshape =  mCur.getString(10);
            corientation =  mCur.getString(11);
            cdemonetized =  mCur.getString(12);
            cweight  =   mCur.getString(13);
            cdiameter  =   mCur.getString(14);
            cyear  =   mCur.getString(15);


            Lst.add(new Sign( id, cname, cdescription, cpicture, ctheme_id,  cpicture2,
                    ccountry, ctype, cvalue, cmetal, cshape,  corientation, cdemonetized, cweight,  cdiameter,  cyear));

            mCur.moveToNext();

        }

        mCur.close();

        return  Lst;
    }


    /**
     * Returns every coin of one theme sorted by id, or an empty list for an unknown theme.
     */
    public ArrayList<Sign> GetSignsList(Long series_id) {

        Long id;
        Long ctheme_id;
        String cname;
        String cdescription;
        String cpicture;
        String cpicture2;
        String cdemonetized;
        String ctype;
        String cshape;
        String ccountry;
        String cmetal;
        String cvalue;
        String corientation;
        String cweight;
        String cdiameter;
        String cyear;

        ArrayList<Sign> Lst = new ArrayList<Sign>();

        Cursor mCur = this.GetDatabase().query((DLHelper.TABLE_SIGNS),
                new String[] {DLHelper.COLUMN_SIGNS_ID, DLHelper.COLUMN_SIGNS_THEME_ID, DLHelper.COLUMN_SIGN_NAME, DLHelper.COLUMN_SIGN_PICTURE,
                        DLHelper.COLUMN_SIGN_DESCRIPTION, DLHelper.COLUMN_SIGN_PICTURE2,
                        DLHelper.COLUMN_SIGN_COUNTRY, DLHelper.COLUMN_SIGN_TYPE,
                        DLHelper.COLUMN_SIGN_VALUE, DLHelper.COLUMN_SIGN_METAL, DLHelper.COLUMN_SIGN_SHAPE,
                        DLHelper.COLUMN_SIGN_ORIENTATION, DLHelper.COLUMN_SIGN_DEMONETIZED, DLHelper.COLUMN_SIGN_WEIGHT, DLHelper.COLUMN_SIGN_DIAMETER,  DLHelper.COLUMN_SIGN_YEAR},
                String.format("%1$s = %2$d", DLHelper.COLUMN_SIGNS_THEME_ID, series_id), null, null, null, String.format("%s", DLHelper.COLUMN_SIGNS_ID ));
        mCur.moveToFirst();

        while (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            ctheme_id = mCur.getLong(1);
            cname = mCur.getString(2);
            cpicture = mCur.getString(3);
            cdescription = mCur.getString(4);
            cpicture2 = mCur.getString(5);
            ccountry = mCur.getString(6);
            ctype = mCur.getString(7);
            cvalue =  mCur.getString(8);
            cmetal =  mCur.getString(9);
            cshape =  mCur.getString(10);
            corientation =  mCur.getString(11);
            cdemonetized =  mCur.getString(12);
            cweight =   mCur.getString(13);
            cdiameter =   mCur.getString(14);
            cyear =   mCur.getString(15);


            Lst.add(new Sign( id, cname, cdescription, cpicture, ctheme_id,  cpicture2,
                    ccountry, ctype, cvalue, cmetal, cshape,  corientation, cdemonetized, cweight, cdiameter, cyear));

            mCur.moveToNext();

        }

        mCur.close();

        return  Lst;
    }


    /**
     * Picks exam coins in random order. A non-empty excludeIds, a comma-separated id list, becomes
     * id NOT IN (...). Otherwise ID > 0 is used, which SQLite matches to the id column because
     * column names ignore case. A positive seriesId also limits the result to that theme; seriesId
     * is unboxed and must not be null. A limit of 0 or less returns every match.
     */
    public ArrayList<Sign> getSignsForExam(String excludeIds, int limit, Long seriesId) {


        Long id;
        Long ctheme_id;
        String cname;
        String cdescription;
        String cpicture;
        String cpicture2;
        String cdemonetized;
        String ctype;
        String cshape;
        String ccountry;
        String cmetal;
        String cvalue;
        String corientation;
        String cweight;
        String cdiameter;
        String cyear;

        ArrayList<Sign> Lst = new ArrayList<Sign>();
        String expression = " ID > 0 ";
        if (excludeIds != null && !excludeIds.isEmpty()) {
            expression = String.format("%s NOT IN (%s)", DLHelper.COLUMN_SIGNS_ID, excludeIds );
        }
        Cursor mCur = this.GetDatabase().query((DLHelper.TABLE_SIGNS),
                new String[] {DLHelper.COLUMN_SIGNS_ID, DLHelper.COLUMN_SIGNS_THEME_ID, DLHelper.COLUMN_SIGN_NAME, DLHelper.COLUMN_SIGN_PICTURE,   DLHelper.COLUMN_SIGN_DESCRIPTION,
                        DLHelper.COLUMN_SIGN_PICTURE2, DLHelper.COLUMN_SIGN_COUNTRY,  DLHelper.COLUMN_SIGN_TYPE, DLHelper.COLUMN_SIGN_VALUE, DLHelper.COLUMN_SIGN_METAL,
                        DLHelper.COLUMN_SIGN_SHAPE, DLHelper.COLUMN_SIGN_ORIENTATION, DLHelper.COLUMN_SIGN_DEMONETIZED, DLHelper.COLUMN_SIGN_WEIGHT, DLHelper.COLUMN_SIGN_DIAMETER,
                        DLHelper.COLUMN_SIGN_YEAR},
                        (seriesId > 0 ? String.format("%1$s = %2$d AND %3$s", DLHelper.COLUMN_SIGNS_THEME_ID, seriesId, expression)  : expression), null, null, null, "RANDOM()");
        mCur.moveToFirst();
        // Counts the rows already added, so the check after each add stops at exactly limit. With
        // limit 4 and ten candidates, the loop breaks right after adding the fourth Sign.
        int recCount = 0;
        while (!mCur.isAfterLast()) {

            recCount += 1;
            id = mCur.getLong(0);
            ctheme_id = mCur.getLong(1);
            cname = mCur.getString(2);
            cpicture = mCur.getString(3);
            cdescription = mCur.getString(4);
            cpicture2 = mCur.getString(5);
            ccountry = mCur.getString(6);
            ctype = mCur.getString(7);
            cvalue =  mCur.getString(8);
            cmetal =  mCur.getString(9);
            cshape =  mCur.getString(10);
            corientation =  mCur.getString(11);
            cdemonetized =  mCur.getString(12);
            cweight =  mCur.getString(13);
            cdiameter =  mCur.getString(14);
            cyear =  mCur.getString(15);

            Lst.add(new Sign( id, cname, cdescription, cpicture, ctheme_id,  cpicture2,
                    ccountry, ctype, cvalue, cmetal, cshape,  corientation, cdemonetized,  cweight, cdiameter, cyear));


            if (limit > 0 && recCount == limit) break;
            mCur.moveToNext();

        }

        mCur.close();

        return  Lst;
    }

    /**
     * Returns every stored score as an ExamResult of coin id and results, in random order.
     */
    public ArrayList<ExamResult> getExamResults() {

        Long id;
        int results;

        ArrayList<ExamResult> Lst = new ArrayList<ExamResult>();

        Cursor mCur = this.GetDatabase().query((DLHelper.TABLE_EXAMS),
                new String[] {DLHelper.COLUMN_EXAMS_ID, DLHelper.COLUMN_EXAMS_RESULTS },
                null, null, null, null, "RANDOM()");
        mCur.moveToFirst();
        while (!mCur.isAfterLast()) {

            id = mCur.getLong(0);
            results = mCur.getInt(1);

            Lst.add(new ExamResult( id, results));

            mCur.moveToNext();

        }

        mCur.close();

        return  Lst;
    }

    /**
     * Insert-or-update keyed on the coin id. exam_results has no primary key, so this lookup is
     * what keeps one row per coin when every write goes through here. An existing score is
     * overwritten, not added to: saving 1 and later 0 for coin 7 leaves a single row (7, 0).
     */
    public void saveExamResult(Long id, int results) {

        ExamResult mExamResult = this.getExamResultBySignId(id);

        if (mExamResult == null) {

            SQLiteDatabase db = this.GetDatabase();
            ContentValues values = new ContentValues();
            values.put(DLHelper.COLUMN_EXAMS_ID, id);
            values.put(DLHelper.COLUMN_EXAMS_RESULTS, results);
            db.insert(DLHelper.TABLE_EXAMS, null, values);

        }
        else {

            SQLiteDatabase db = this.GetDatabase();
            String where = DLHelper.COLUMN_EXAMS_ID + " = " + id ;
            ContentValues values = new ContentValues();
            values.put(DLHelper.COLUMN_EXAMS_ID, id);
            values.put(DLHelper.COLUMN_EXAMS_RESULTS, results);
            db.update(DLHelper.TABLE_EXAMS, values, where, null);

        }
    }


    /**
     * Returns the first row stored for the coin, or null when there is none. The loop body returns
     * on its first pass, so it never reads past one row. The result carries the id that was passed
     * in, not the column value.
     */
    public ExamResult getExamResultBySignId(Long id) {

        int results;

        Cursor mCur = this.GetDatabase().query((DLHelper.TABLE_EXAMS),
                new String[] {DLHelper.COLUMN_EXAMS_ID, DLHelper.COLUMN_EXAMS_RESULTS },
                DLHelper.COLUMN_EXAMS_ID + " = " + id, null, null, null, "RANDOM()");
        mCur.moveToFirst();
        while (!mCur.isAfterLast()) {

            results = mCur.getInt(1);

            mCur.close();

            return  new ExamResult( id, results);

        }

        mCur.close();

        return  null;
    }



}
