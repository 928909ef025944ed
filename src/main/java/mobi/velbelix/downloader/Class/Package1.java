/*
 * Holds one pack with a String id, a name, an icon and a description, filled only through setters
 * because the class has just the default constructor. toString dumps all four fields.
 */
package mobi.velbelix.downloader.Class;

public class Package1 {
     String pack_id;
     String pack_name;
     String pack_icone;
     /**
      * The field name is capitalised, but the accessors are getDescription and setDescription, so
      * bean-style mapping uses the property name description.
      */
     String Description;

    public String getDescription() {
        return Description;
    }

    public String getPack_icone() {
        return pack_icone;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setPack_icone(String pack_icone) {
        this.pack_icone = pack_icone;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    @Override
    public String toString() {
        // pack_id is printed without quotes, unlike the other fields, even though it is a String.
        return "Package1{" +
                "pack_id=" + pack_id +
                ", pack_name='" + pack_name + '\'' +
                ", pack_icone='" + pack_icone + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }

}
