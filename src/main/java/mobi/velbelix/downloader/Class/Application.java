/*
 * Holds one downloadable app entry: id, name, icon, description, package name, download URL,
 * version, a count in toal, cover, screenshot URLs and a message. Several overloaded constructors
 * each fill a different subset of fields, and the empty constructor plus setters fill the rest.
 * Any field a constructor skips keeps its Java default, null for strings and 0 for ints. Getters
 * and setters pass stored values straight through with no checks, including the screenshots list
 * reference.
 */
package mobi.velbelix.downloader.Class;

import java.util.ArrayList;

public class Application {

    String app_icone;
    int app_id;
    String app_Nom;
    int pack_id;

    /**
     * No constructor sets msg; only setMsg does, so it is null until then.
     */
    String msg;
    String packag;
    String download_URL ;
    int version;
    int toal;

    String cover;

    String description;

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }
    /**
     * No constructor sets this list, so getScreenshots returns null until setScreenshots is
     * called.
     */
    ArrayList<String> screenshots;

    public void setScreenshots(ArrayList<String> screenshots) {
        this.screenshots = screenshots;
    }




    public void setPackag(String packag) {
        this.packag = packag;
    }
    public void setDownload_URL(String download_URL) {
        this.download_URL = download_URL;
    }
    public String getPackag() {
        return packag;
    }
    public String getDownload_URL() {
        return download_URL;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getVersion() {
        return version;
    }


    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public  Application(){} ;

    /**
     * Sets only the ids and version; the name, icon, description and URL stay null.
     */
    public Application(int app_id, int pack_id, int version) {
        this.app_id = app_id;
        this.pack_id = pack_id;
        this.version = version;

    }

    public Application(int app_id, String app_icone, String app_Nom) {
        this.app_id = app_id;
        this.app_icone = app_icone;
        this.app_Nom = app_Nom;
    }

    /**
     * Takes download_URL before packag, while the seven and eight argument constructors take
     * packag first; both are Strings, so a call with the two swapped still compiles.
     */
    public Application(int app_id, String app_Nom, String app_icone, String description, String download_URL, String packag) {
        this.app_id = app_id;
        this.app_Nom = app_Nom;
        this.app_icone = app_icone;
        this.description=description;
        this.download_URL=download_URL;
        this.packag=packag;
    }

    /**
     * Argument order here is packag then download_URL, the reverse of the six-argument
     * constructor.
     */
    public Application(int app_id, String app_Nom, String app_icone, String description, String packag, String download_URL,int toal) {
        this.app_id = app_id;
        this.app_Nom = app_Nom;
        this.app_icone = app_icone;
        this.description=description;
        this.packag=packag;
        this.download_URL=download_URL;
        this.toal = toal;

    }

    /**
     * Same as the seven-argument constructor, plus version, which the others leave at 0.
     */
    public Application(int app_id, String app_Nom, String app_icone, String description, String packag, String download_URL,int toal,int version) {
        this.app_id = app_id;
        this.app_Nom = app_Nom;
        this.app_icone = app_icone;
        this.description=description;
        this.packag=packag;
        this.download_URL=download_URL;
        this.toal = toal;
        this.version=version;

    }

    /**
     * The only constructor that sets cover; every other path needs setCover.
     */
    public Application(int app_id, String app_Nom, String app_icone, String description,String cover) {
        this.app_id = app_id;
        this.app_Nom = app_Nom;
        this.app_icone = app_icone;
        this.description=description;
        this.cover=cover;

    }
    public Application(int app_id, String app_Nom, String app_icone,String description) {
        this.app_id = app_id;
        this.app_Nom = app_Nom;
        this.app_icone = app_icone;
        this.description=description;
    }


    public String getApp_Nom() {
        return app_Nom;
    }

    public String getApp_icone() {
        return app_icone;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getPack_id() {
        return pack_id;
    }

    public int getToal() {
        return toal;
    }

    public String getMsg() {
        return msg;
    }


    public void setApp_Nom(String app_Nom) {
        this.app_Nom = app_Nom;
    }

    public void setApp_icone(String app_icone) {
        this.app_icone = app_icone;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPack_id(int pack_id) {
        this.pack_id = pack_id;
    }

    public void setToal(int toal) {
        this.toal = toal;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }





}
