/*
 * Holds one prepaid card record: its code, the pack it unlocks, the number of purchases left and a
 * reference. AcheterFragment reads it from the database with getValue(Card.class) through the
 * no-arg constructor and setters.
 */
package mobi.velbelix.downloader.Class;

public class Card {
    String code;
    String pack_id;
    /**
     * Remaining uses; AcheterFragment allows a redemption only while this is above 0 and writes
     * back the value minus 1.
     */
    int purchase;
    String reference;

    public Card() {
    }

    public String getCode() {
        return code;
    }

    /**
     * The accessor pair is named Ref, so bean-style mapping reads and writes this value as
     * property ref, not as the field name reference.
     */
    public String getRef() {
        return reference;
    }

    public String getPack_id() {
        return pack_id;
    }

    public int getPurchase() {
        return purchase;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRef(String reference) {
        this.reference = reference;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setPurchase(int purchase) {
        this.purchase = purchase;
    }

    @Override
    public String toString() {
        return "Card{" +
                "code='" + code + '\'' +
                ", pack_id='" + pack_id + '\'' +
                ", purchase=" + purchase +
                ", ref='" + reference + '\'' +
                '}';
    }
}
