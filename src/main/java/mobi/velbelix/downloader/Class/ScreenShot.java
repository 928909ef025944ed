/*
 * Wraps a single screenshot URL string, settable through the constructor or the setter.
 */
package mobi.velbelix.downloader.Class;

public class ScreenShot {

    String url_shot;

    public ScreenShot() {   }
    public ScreenShot(String url_shot) {
        this.url_shot = url_shot;
    }

    public String getUrl_shot() {
        return url_shot;
    }

    public void setUrl_shot(String url_shot) {
        this.url_shot = url_shot;
    }
}
