// Stands in for the recommendation endpoints of the app's servers: the four write-groom forms
// (food, scenery, fun, accommodation) that add an item to the recommendation list.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Each form is the request model of a write-groom screen (CLCateGroomRequestModel,
 * CLBeautyGroomRequestModel, CLPloyGroomRequestModel, CLLiveGroomRequestModel), its pictures
 * already uploaded to the object store. A complete form becomes an item of the guide's recommendlist for its
 * type (HomeChat.addRecommendation: 1 food, 2 scenery, 3 fun, 4 accommodation); the reply is the
 * status only. Status 1 when a field is missing, 6 when a picture is no uploaded object.
 */
public class Groom {

    private final GuideBackend b;

    Groom(GuideBackend backend) {
        this.b = backend;
        form("/travel/person/app/editfood", 1, new String[] { "foodName", "cityName", "foodIntro", "foodPrice",
                "addre", "recReason", "raidCont" }, new String[] { "serviceNum", "enviroNum", "delicacNnum" });
        form("/travel/person/app/editscene", 2, new String[] { "sceName", "cityName", "sceIntro", "opeTime",
                "endTime", "ticket", "addre", "recReason", "raidCont" }, new String[0]);
        form("/travel/person/app/editplay", 3, new String[] { "playName", "cityName", "playIntro", "opeTime",
                "endTime", "ticket", "addre", "recReason", "raidCont" }, new String[0]);
        form("/travel/person/app/edithotel", 4, new String[] { "hotelName", "cityName", "hotelIntro", "hohtelPrice",
                "addre", "recReason", "raidCont" }, new String[] { "comfortNum", "serviceNum", "enviroNum" });
    }

    private void form(String path, final int type, final String[] texts, final String[] ratings) {
        b.on(path, new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                for (String f : texts) {
                    if (GuideBackend.str(body, f).isEmpty()) {
                        throw new GuideBackend.Status(1);
                    }
                }
                for (String f : ratings) {
                    if (rating(body, f) <= 0) {
                        throw new GuideBackend.Status(1);
                    }
                }
                checkPictures(body, "recImgs");
                checkPictures(body, "raidImgs");
                b.homeChat().addRecommendation(s.user.id, type, body);
                return null;
            }
        });
    }

    private static int rating(JsonObject body, String name) {
        try {
            return body.has(name) ? body.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A non-empty list of uploaded objects' URLs. */
    private void checkPictures(JsonObject body, String name) {
        JsonElement list = body.get(name);
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new GuideBackend.Status(1);
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonPrimitive() || !storedObject(b, e.getAsString())) {
                throw new GuideBackend.Status(6);
            }
        }
    }

    /** True when url is {ossEndpoint}/{key} of an object in the store. */
    static boolean storedObject(GuideBackend b, String url) {
        String prefix = b.ossEndpoint() + "/";
        return url != null && url.startsWith(prefix) && b.storage().get(url.substring(prefix.length())) != null;
    }
}
