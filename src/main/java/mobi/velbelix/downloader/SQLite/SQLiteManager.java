/*
 * Wraps the application table with query, insert and update helpers that map rows to Application1
 * objects. The constructor only builds the helper, so open() must run before any other method,
 * because every call goes through the bdd field it sets. Queries return null both for a null
 * cursor and for no matching rows. Columns are read by position, so projections must keep the
 * order id, id_pack, version.
 */
package mobi.velbelix.downloader.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import mobi.velbelix.downloader.Class.Application1;

public class SQLiteManager {

    /**
     * These names repeat the columns in MaBaseSQLite and must stay identical to that schema.
     */
    public static final String nom_tableau_application = "application";
    public static final String id_app = "id";
    public static final String id_pack = "id_pack";
    public static final String version = "version";

    /**
     * Passed to the helper as the schema version; raising it makes the helper run onUpgrade on the
     * existing file.
     */
    private static final int VERSION_BDD = 1;
    private static final String NOM_BDD = "spectrumdownloader2.db";

    private MaBaseSQLite maBaseSQLite;
    private SQLiteDatabase bdd;
    private final Context myContext;

    public SQLiteManager(Context context) {
        myContext = context;
        maBaseSQLite = new MaBaseSQLite(myContext, NOM_BDD, null, VERSION_BDD);
    }

    public ArrayList<Application1> GetAllApplication() {
        Cursor cursor = bdd.query(nom_tableau_application,
                new String[]{id_app, id_pack, version}, null, null, null, null, null);
        if (cursor != null) {
            return cursorToApplication(cursor);
        } else
            return null;
    }

    public Application1 GetApplicationByID(String id) {
        Log.i("entred", "entred");
        // The id is bound as an argument, but LIKE still treats % and _ in it as wildcards and
        // compares ASCII letters without case.
        Cursor cursor = bdd
                .query(nom_tableau_application,
                        new String[]{id_app, id_pack, version}, id_app
                                + " LIKE ?", new String[]{"" + id}, null, null,
                        null);
        if (cursor != null) {
            return cursorToOneApplication(cursor);
        } else
            return null;
    }

    public ArrayList<Application1> GetApplicationByPack(int id) {
        Cursor cursor = bdd
                .query(nom_tableau_application,
                        new String[]{id_app, id_pack, version}, id_pack
                                + " LIKE \"" + id + "\"", null, null, null,
                        null);
        if (cursor != null) {
            return cursorToApplication(cursor);
        } else
            return null;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate id.
     */
    public long InsertApplication(ContentValues values) {
        return bdd.insert(nom_tableau_application, null, values);
    }

    /**
     * Each app gets its own insert with no surrounding transaction, so a failing row does not stop
     * the rest.
     */
    public void InsertApplications(ArrayList<Application1> apps) {
        for (int i = 0; i < apps.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(id_app, apps.get(i).getId_app());
            values.put(id_pack, apps.get(i).getPack_id());
            values.put(version, apps.get(i).getVersion());
            InsertApplication(values);
        }
    }

    public void InsertOneApplication(Application1 app) {
        ContentValues values = new ContentValues();
        values.put(id_app, app.getId_app());
        Log.i("id", "" + app.getId_app());
        values.put(id_pack, app.getPack_id());
        Log.i("id_pack", "" + app.getPack_id());
        values.put(version, app.getVersion());
        Log.i("version", "" + app.getVersion());
        InsertApplication(values);
    }

    public void UpdateApplication(int id, int ver) {
        ContentValues values = new ContentValues();
        Log.i("version insert", "" + ver);

        Log.i("id application into", "" + id);
        values.put(version, ver);
        // i is the number of rows changed, 0 when no row's id equals the number.
        int i = bdd.update(nom_tableau_application, values, id_app
                + "=" + id, null);
        Log.i("result insert", "" + i);

    }

    public ArrayList<Application1> cursorToApplication(Cursor c) {
        // An empty cursor is closed and reported as null, not as an empty list.
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        ArrayList<Application1> apps = new ArrayList<>();

        // The count is at least one here, so moveToFirst lands on a row, and the do/while reads
        // each row once until moveToNext returns false.
        c.moveToFirst();

        do {
            Application1 app = new Application1();

            app.setId_app(c.getString(0));

            app.setPack_id(c.getString(1));

            app.setVersion(c.getInt(2));
            apps.add(app);
        } while (c.moveToNext());

        c.close();

        return apps;
    }

    public Application1 cursorToOneApplication(Cursor c) {
        Log.i("count cursor", "" + c.getCount());
        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        // Only the first matching row is read; any further matches are ignored.
        c.moveToFirst();
        Application1 app = new Application1();
        app.setId_app(c.getString(0));
        Log.i("app", "" + c.getInt(0));


        app.setPack_id(c.getString(1));
        Log.i("pack", "" + c.getInt(1));

        app.setVersion(c.getInt(2));
        Log.i("version", "" + c.getInt(2));

        // On ferme le cursor
        c.close();

        return app;
    }

    /**
     * getWritableDatabase creates the file and table on its first call through
     * MaBaseSQLite.onCreate.
     */
    public void open() {
        //on ouvre la table en lecture/écriture
        bdd = maBaseSQLite.getWritableDatabase();
    }
}
