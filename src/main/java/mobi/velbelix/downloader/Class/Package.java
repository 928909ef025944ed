/*
 * Holds one pack with an int id, a name, an icon and a message, either built empty and filled with
 * setters or built with id, name and icon. msg is set only through setMsg.
 */
package mobi.velbelix.downloader.Class;

public class Package {

    String pack_Nom;
    String pack_icone;
    int pack_id;
    String msg;

    /**
     * Leaves the strings null and pack_id at 0.
     */
    public  Package(){}

    /**
     * The argument order is id, then name, then icon; both trailing arguments are Strings, so
     * swapping them still compiles.
     */
    public Package(int pack_id, String pack_Nom,String pack_icone) {
        this.pack_id = pack_id;
        this.pack_Nom = pack_Nom;
        this.pack_icone = pack_icone;

    }


    public String getMsg() {
        return msg;
    }

    public String getPack_Nom() {
        return pack_Nom;
    }

    public String getPack_icone() {
        return pack_icone;
    }

    public int getPack_id() {
        return pack_id;
    }


    public void setPack_Nom(String pack_Nom) {
        this.pack_Nom = pack_Nom;
    }

    public void setPack_icone(String pack_icone) {
        this.pack_icone = pack_icone;
    }

    public void setPack_id(int pack_id) {
        this.pack_id = pack_id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

   
}
