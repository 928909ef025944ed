/*
 * Defines the SQLite schema for the downloader: one application table keyed by a text id, with a
 * text package id and an integer version. onCreate builds the table the first time the database
 * file is opened, and onUpgrade drops it.
 */
package mobi.velbelix.downloader.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaBaseSQLite extends SQLiteOpenHelper {

    //table application
    public static final String nom_tableau_application = "application";
    public static final String id_app = "id";
    public static final String id_pack = "id_pack";
    public static final String version = "version";

    /**
     * The trailing space lets a table name be appended directly, as onUpgrade does.
     */
    public static final String drop_tabel = "DROP TABLE ";
    /**
     * Because id is the primary key, inserting a row whose id already exists fails instead of
     * adding a duplicate.
     */
    private static final String CREATE_BDAPPLICATION = "CREATE TABLE " + nom_tableau_application + " ("
            + id_app + " TEXT PRIMARY KEY , "
            + id_pack + " TEXT , "
            + version + " INTEGER );";

    public MaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDAPPLICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(drop_tabel + nom_tableau_application + ";");
    }
}
