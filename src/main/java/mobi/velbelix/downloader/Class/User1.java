/*
 * Holds one user's profile: full name, id, email, phone number, a token and a creation date. It is
 * built empty, or with name, email and phone, and the rest is filled through setters. toString
 * dumps every field, the token included.
 */
package mobi.velbelix.downloader.Class;

public class User1 {
    String fullName;
    /**
     * IDUser and Email start with capitals, but their accessors are getIDUser, getEmail and
     * setEmail, so bean-style mapping uses the accessor names rather than these field names.
     */
    String IDUser;
    String Email;
    String phoneNumber;
    /**
     * Starts as an empty string rather than null, so getToken returns null only after
     * setToken(null).
     */
    String token="";
    String createdDate;

    public User1() {
    }

    /**
     * Leaves IDUser and createdDate null and token empty; they must be set separately.
     */
    public User1(String fullName, String email, String phoneNumber) {
        this.fullName = fullName;
        Email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getEmail() {
        return Email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIDUser() {
        return IDUser;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIDUser(String id) {
        IDUser = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "User1{" +
                "fullName='" + fullName + '\'' +
                ", IDUser='" + IDUser + '\'' +
                ", Email='" + Email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", token='" + token + '\'' +
                ", createdDate='" + createdDate + '\'' +
                '}';
    }
}
