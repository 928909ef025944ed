/*
 * Holds one app entry with the same kind of data as Application, but its id and pack_id are
 * Strings rather than ints. The only constructor is the empty one, so instances are always created
 * blank and filled through the setters. toString gives a one-line dump for logging.
 */
package mobi.velbelix.downloader.Class;

public class Application1 {
     String id_app;
     String app_icone;
     String app_name;
     String cover;
     String description;
     String download_url;
     /**
      * Unlike the id fields, version stays an int and reads as 0 when never set.
      */
     int version;
     String packageApp;
     String pack_id;

    public String getApp_icone() {
        return app_icone;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getId_app() {
        return id_app;
    }

    public String getPackageApp() {
        return packageApp;
    }

    public String getPack_id() {
        return pack_id;
    }

    public int getVersion() {
        return version;
    }

    public void setApp_icone(String app_icone) {
        this.app_icone = app_icone;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setId_app(String id_app) {
        this.id_app = id_app;
    }

    public void setPackageApp(String packageApp) {
        this.packageApp = packageApp;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The label reads Applications1 and pack_id is left out, so two entries that differ only
        // in pack_id print the same.
        return "Applications1{" +
                "id_app='" + id_app + '\'' +
                ", app_icone='" + app_icone + '\'' +
                ", app_name='" + app_name + '\'' +
                ", cover='" + cover + '\'' +
                ", description='" + description + '\'' +
                ", download_url='" + download_url + '\'' +
                ", version=" + version +
                ", packageApp='" + packageApp + '\'' +

                '}';
    }

    /**
     * With no other constructor, callers must set each field after creating the object.
     */
    public  Application1(){} ;
}
