// Stand-in for the vendor Knox container (persona) record.
package android.content.pm;

public class PersonaInfo {
    private final int mId;

    /** id is the container's user id. */
    public PersonaInfo(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
