// Stands in for the guide certification endpoint of the app's servers (fillguideinfos).
package backend;

import com.google.gson.JsonObject;

/**
 * fillguideinfos: CLCertificateDataRequestModel {fillGuideEnt: CLCertificateRequestModel} with the
 * two photos already uploaded to the object store. The certification goes into the guide's
 * profile (the fields CLUserEntity reads, plus the certificate numbers and photo URLs) with the
 * licence state 0 (未认证: waiting for the audit); the reply is CLLoginRespons {token,
 * guideInfoEnt}. Status 1 when a field is missing, 6 when a photo is no uploaded object.
 */
public class Audit {

    /** Fields of fillGuideEnt, all required; stored under the same names. */
    private static final String[] FIELDS = { "name", "sex", "cardNo", "guideNo", "guideQuaNo", "guideLev",
            "signature", "workUnits", "language", "proName", "cardFrontImg", "photoImg" };

    private final GuideBackend b;

    Audit(GuideBackend backend) {
        this.b = backend;
        b.on("/travel/person/app/fillguideinfos", new GuideBackend.Handler() {
            public Object handle(Accounts.Session s, JsonObject body) {
                return fill(s, body);
            }
        });
    }

    private JsonObject fill(Accounts.Session s, JsonObject body) {
        JsonObject ent = body.has("fillGuideEnt") && body.get("fillGuideEnt").isJsonObject()
                ? body.getAsJsonObject("fillGuideEnt") : new JsonObject();
        for (String f : FIELDS) {
            if (GuideBackend.str(ent, f).isEmpty()) {
                throw new GuideBackend.Status(1);
            }
        }
        if (!Groom.storedObject(b, GuideBackend.str(ent, "cardFrontImg"))
                || !Groom.storedObject(b, GuideBackend.str(ent, "photoImg"))) {
            throw new GuideBackend.Status(6);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", s.token);
        Accounts.User u = s.user;
        synchronized (u) {
            for (String f : FIELDS) {
                u.info.addProperty(f, GuideBackend.str(ent, f));
            }
            u.info.addProperty("licenSta", 0);
            u.info.addProperty("cardStatus", 0);
            reply.add("guideInfoEnt", u.info.deepCopy());
        }
        return reply;
    }
}
