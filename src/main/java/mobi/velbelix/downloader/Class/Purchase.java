/*
 * Records one card redemption: when it happened, which card code was used and which user redeemed
 * it. AcheterFragment builds one with the three-argument constructor and pushes it under
 * Purchases.
 */
package mobi.velbelix.downloader.Class;

public class Purchase {
    /**
     * Text in the form dd-MM-yyyy HH:mm:ss as AcheterFragment builds it; sorting these strings as
     * text does not follow time order, because the day comes first.
     */
    String date;
    String code_card;
    String id_user ;

    public Purchase() {
    }
    public Purchase(String date, String code_card, String id_user) {
        this.date = date;
        this.code_card = code_card;
        this.id_user = id_user;
    }

    public String getCode_card() {
        return code_card;
    }

    public String getDate() {
        return date;
    }

    public String getId_user() {
        return id_user;
    }

    public void setCode_card(String code_card) {
        this.code_card = code_card;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }
}
