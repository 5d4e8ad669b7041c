/*
 * Stand-in for the store back office (see BackOffice): sign-in, the permission tree, the newest
 * version and the store's ad; the employee's password, the store's QR code and the face photo.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Accounts {

    /** A login name the back office doesn't know. */
    static final int UNKNOWN_ACCOUNT = 10137;
    /** A password that doesn't match. */
    static final int WRONG_PASSWORD = 10174;

    private Accounts() {
    }

    /** Account and password (as the app sends it) -> a new session and the user's info. */
    static Object login(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject account = BackOffice.find("accounts", "loginName", call.string("loginName"));
        if (account == null) {
            throw new BackOffice.Failure(UNKNOWN_ACCOUNT, "账号不存在");
        }
        if (!account.get("password").getAsString().equals(call.string("password"))) {
            throw new BackOffice.Failure(WRONG_PASSWORD, "账号或密码错误");
        }
        String registrationId = call.string("registrationId");
        if (registrationId != null && !registrationId.isEmpty()) {
            account.addProperty("registrationId", registrationId);
        }
        JsonObject store = BackOffice.find("stores", "organSign", account.get("organSign").getAsString());
        JsonObject user = new JsonObject();
        user.addProperty("token", BackOffice.signIn(account));
        user.add("employeeId", account.get("employeeId"));
        user.add("organSign", account.get("organSign"));
        user.add("loginName", account.get("loginName"));
        JsonObject drugstore = new JsonObject();
        drugstore.add("drugstoreName", store.get("drugstoreName"));
        user.add("drugstoreDto", drugstore);
        JsonObject saasDrugstore = new JsonObject();
        saasDrugstore.add("bizModel", store.get("bizModel"));
        saasDrugstore.add("organSignType", store.get("organSignType"));
        user.add("saasDrugstoreDto", saasDrugstore);
        user.add("employeeDto", account.get("employeeDto"));
        user.add("needChangePwd", account.get("initialPassword"));
        return user;
    }

    /** The permission tree of the employee's role. */
    static Object permissions(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject employee = BackOffice.find("accounts", "employeeId", call.string("employeeId"));
        if (employee == null || employee != call.account) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "无权查看该员工的权限");
        }
        return BackOffice.state().getAsJsonObject("permissions").get(employee.get("role").getAsString());
    }

    /** The newest version published for the caller's platform, or null. */
    static Object newestVersion(BackOffice.Call call) {
        JsonObject newest = null;
        for (JsonElement row : BackOffice.rows("versions")) {
            JsonObject version = row.getAsJsonObject();
            if (version.get("platform").getAsInt() == call.integer("platform", 0)
                    && (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                newest = version;
            }
        }
        return newest;
    }

    /** The store's ad; one without fragments when it has none. */
    static Object ad(BackOffice.Call call) {
        JsonObject ad = BackOffice.find("ads", "organSign", call.organSign());
        if (ad == null) {
            ad = new JsonObject();
            ad.add("fragmentList", new JsonArray());
        }
        return ad;
    }

    /** The new password (as the app encodes it) replaces the account's. */
    static Object changePassword(BackOffice.Call call) throws BackOffice.Failure {
        String password = call.string("newPassword");
        if (password == null || !password.matches("[0-9a-f]{32}")) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "新密码格式错误");
        }
        call.account.addProperty("password", password);
        call.account.addProperty("initialPassword", false);
        call.message = "密码修改成功";
        return null;
    }

    /** A QR code of the store's page, drawn now and served as a file. */
    static Object qrImage(BackOffice.Call call) throws BackOffice.Failure {
        String organSign = call.store();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(BackOffice.url() + "h5/store?organSign=" + organSign, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return BackOffice.keep("qr-" + organSign + ".png", png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "二维码生成失败");
        }
    }

    /** The employee's face photo (an uploaded file's URL): face recognition is on. */
    static Object registerFace(BackOffice.Call call) throws BackOffice.Failure {
        String url = call.string("url");
        if (url == null || BackOffice.kept(url) == null) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "请先上传人脸照片");
        }
        call.account.addProperty("faceUrl", url);
        call.account.getAsJsonObject("employeeDto").addProperty("faceAuth", true);
        return null;
    }
}
