// Stands in for the game's servers: the config server (login.game.example) and the ad server
// (ad.vendor.example), as AasClient calls them.
package stubserver;

import static stubserver.StubServer.get;
import static stubserver.StubServer.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

final class AasHandler {

    /**
     * The app's secret, made as the app makes it: the MD5 of the Base64 SHA-1 of its signing
     * certificate (setting app.signature, in hex as android.content.pm.Signature takes it).
     */
    private static String appSecret() {
        String hex = get("app.signature", "");
        byte[] cert = new byte[hex.length() / 2];
        for (int i = 0; i < cert.length; i++) {
            cert[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return StubServer.md5(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A first run ("time" 0) is signed with the app's secret, a later one with an empty secret and
     * the modified time it saved: -12 while that is still the config's time.
     */
    Object config(Map<String, String> p) {
        String time = p.get("time");
        if (!StubServer.signed(p, "0".equals(time) ? appSecret() : "")) {
            return obj("ret", -1, "error", "invalid sign");
        }
        String modified = StubServer.modified();
        if (modified.equals(time)) {
            return obj("ret", -12, "error", "not changed");
        }
        return obj("ret", 0, "error", "", "modified", modified,
                "initResult", Integer.parseInt(get("initResult", "0")), "appVars", StubServer.withPrefix("mosdk_"));
    }

    /**
     * The ad of space "s" from the setting ad.&lt;space&gt; (modifiers|duration|title|desc|width|
     * height|bgcolor hex|link); the asked width and height win when above 0.
     */
    Object ad(Map<String, String> p) throws IOException {
        if (!StubServer.signed(p, appSecret())) {
            return obj("result", -1, "desc", "invalid sign");
        }
        String space = p.get("s");
        String[] f = fields(space);
        if (f == null) {
            return obj("result", 1, "desc", "no ad for " + space);
        }
        int w = Integer.parseInt(p.get("w"));
        int h = Integer.parseInt(p.get("h"));
        return obj("result", 0, "desc", "", "record", obj(
                "modifiers", Integer.parseInt(f[0]), "duration", Integer.parseInt(f[1]),
                "image", "https://ad.vendor.example/api/image?s=" + URLEncoder.encode(space, "UTF-8"),
                "link", f[7], "title", f[2], "desc", f[3],
                "width", w > 0 ? w : Integer.parseInt(f[4]), "height", h > 0 ? h : Integer.parseInt(f[5]),
                "bgcolor", (int) Long.parseLong(f[6], 16), "digest", StubServer.md5(png(f))));
    }

    /** The ad's image: a PNG of the ad's size in its colour. */
    Object image(Map<String, String> p) throws IOException {
        String[] f = fields(p.get("s"));
        return f == null ? null : png(f);
    }

    private static String[] fields(String space) {
        String ad = get("ad." + space, null);
        return ad == null ? null : ad.split("\\|", -1);
    }

    private static byte[] png(String[] f) throws IOException {
        BufferedImage img = new BufferedImage(Integer.parseInt(f[4]), Integer.parseInt(f[5]), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, (int) Long.parseLong(f[6], 16));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
