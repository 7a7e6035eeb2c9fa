// Stand-in for the vendor Knox container service ("persona"): a phone without Knox, so no containers and no Knox mode.
package android.os;

import android.content.Context;
import android.content.pm.PersonaInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonaManager {
    /** The Knox facts for the app; empty, as the app runs outside any container. */
    public static Bundle getKnoxInfoForApp(Context context) {
        return new Bundle();
    }

    public List<PersonaInfo> getPersonas() {
        return new ArrayList<PersonaInfo>();
    }

    /** Whether the container of userId shows its lock screen; there is no container. */
    public boolean getKeyguardShowState(int userId) {
        return false;
    }
}
