package be.raltaren.security;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Actor table of the Security repository
 **/
public class Actor {

    /**
     * These are the values stored in type. setType accepts any int, and the default of 0 matches
     * none of them.
     */
    public static int TYPE_INGINSURANCE_INTERN = 1;
    public static int TYPE_MAKELAAR = 2;
    public static int TYPE_WERKGEVER = 3;
    public static int TYPE_INGINSURANCE_VIA_DIGIPASS = 4;
    public static int TYPE_NT_GROEP = 5;
    public static int TYPE_ACCOUNT_MANAGER = 6;
    public static int TYPE_PEBA = 7;

    private Long id = null;
    private String issuer = "";
    private String issuerId = "";
    private int type = 0;
    private String state = "";
    private String networkAccessType = "";

    /**
     * addProfile keeps at most one profile per application name.
     */
    private Collection<Profile> profile; // OneToMany

    private String credentials = "";
    private String issuerName = "";
    private String backendId = "";
    private Date creationDate;

    private String secid;

    public Actor() {
        super();
    }

    /**
     * @return unique identifier
     */
    public Long getId() {
        return id;
    }

    /**
     * @return Name of the issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * @return Id of the issuer
     */
    public String getIssuerId() {
        return issuerId;
    }

    /**
     * @return Type of the issuer
     */
    public int getType() {
        return type;
    }

    /**
     * Set unique identifier
     */
    public void setId(Long newValue) {
        id = newValue;
    }

    /**
     * Set the name of the issuer
     */
    public void setIssuer(String newValue) {
        issuer = newValue;
    }

    /**
     * Set the id of the issuer
     */
    public void setIssuerId(String newValue) {
        issuerId = newValue;
    }

    /**
     * Set the type of the issuer
     */
    public void setType(int newValue) {
        type = newValue;
    }

    /**
     * @return state of the actor
     */
    public String getState() {
        return state;
    }

    /**
     * set the state of the actor
     */
    public void setState(String newValue) {
        state = newValue;
    }

    /**
     * @return network access type
     */
    public String getNetworkAccessType() {
        return networkAccessType;
    }

    /**
     * @param networkAccessType new network access type
     */
    public void setNetworkAccessType(String networkAccessType) {
        this.networkAccessType = networkAccessType;
    }

    /**
     * @return credentials
     */
    public String getCredentials() {
        return credentials;
    }

    /**
     * @param credentials
     */
    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    /**
     * Actor:OneToMany:Profile
     *
     * @return Profiles of the actor
     */
    public Collection<Profile> getProfile() {
        return profile;
    }

    /**
     * Actor:OneToMany:Profile
     *
     * @param profile collection of profiles
     */
    public void setProfile(Collection<Profile> profile) {
        this.profile = profile;
    }

    /**
     * To check whether the actor has a profile for a given application
     *
     * @param application
     * @return true if the actor has the profile, false otherwise
     */
    public boolean hasProfile(String application) {

        boolean blnFound = false;

        // A null collection means no profiles, so the result is false. A profile whose application
        // is null throws NullPointerException.
        if (profile != null) {

            Iterator<Profile> pIter = profile.iterator();

            while (pIter.hasNext()) {

                Profile p = pIter.next();

                if (p.getApplication().equals(application)) {
                    blnFound = true;
                }
            }

            return blnFound;

        } else {
            return blnFound;
        }
    }

    /**
     * Later matches replace earlier ones, so the last profile with that application is returned,
     * or null if none matches. When no collection is set, a new empty Profile is returned instead
     * of null.
     */
    public Profile getProfileWithName(String application) {

        Profile foundProfile = null;

        if (profile != null) {

            Iterator<Profile> pIter = profile.iterator();

            while (pIter.hasNext()) {

                Profile p = pIter.next();

                if (p.getApplication().equals(application)) {
                    foundProfile = p;
                }
            }

            return foundProfile;

        } else {
            return new Profile();
        }
    }

    /**
     * To add a new profile only if the user doesn't not already have a profile with the same application
     *
     * @param newProfile
     * @return true if the profile was added, false otherwise
     */
    public boolean addProfile(Profile newProfile) {

        boolean blnFound = false;

        // The collection must already be set, or NullPointerException is thrown. Matching is by
        // application only, so a second profile for the same application is refused whatever its
        // other fields are.
        Iterator<Profile> iter = this.profile.iterator();

        while (iter.hasNext()) {

            Profile existingProfile = iter.next();

            if (existingProfile.getApplication().equals(newProfile.getApplication())) {
                blnFound = true;
            }
        }

        if (!blnFound) {
            this.profile.add(newProfile);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes only the first profile whose application equals profileName. The collection must be
     * set.
     */
    public boolean removeProfile(String profileName) {

        Iterator<Profile> iter = this.profile.iterator();

        while (iter.hasNext()) {

            Profile existingProfile = iter.next();

            if (existingProfile.getApplication().equals(profileName)) {

                // Returning straight after the removal stops the iterator from advancing over a
                // modified collection, which would throw ConcurrentModificationException for the
                // standard collections.
                this.profile.remove(existingProfile);
                return true;
            }
        }

        return false;
    }

    /**
     * @return the backend id of the actor
     */
    public String getBackendId() {
        return this.backendId;
    }

    /**
     * @param backendId id of the actor
     */
    public void setBackendId(String backendId) {
        this.backendId = backendId;
    }

    /**
     * @return creation date of the actor, null if it doesn't have one
     */
    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * @param creationDate date of the actor
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return issuer name
     */
    public String getIssuerName() {
        return this.issuerName;
    }

    /**
     * @param issuerName name
     */
    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    /**
     * @return secid
     */
    public String getSecid() {
        return secid;
    }

    /**
     * @param secid
     */
    public void setSecid(String secid) {
        this.secid = secid;
    }
}
