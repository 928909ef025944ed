/*
 * Holds the backend's answer for a session: token, family name, first name and e-mail on success,
 * or a message and code otherwise. It is a plain holder with getters and setters, and has no
 * logic.
 */
package mobi.velbelix.downloader.Class;

/**
 * The session user that the backend answers: its token and profile, or the refusal message.
 */
public class User {
    String token;
    String nom;
    String prenom;
    String mail;
    String msg;
    /**
     * Unlike the other fields it has no setter; this class only reads it through getCode.
     */
    int code;

    public String getToken() {
        return token;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getMail() {
        return mail;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
