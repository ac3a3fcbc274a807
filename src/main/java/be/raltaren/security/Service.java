package be.raltaren.security;

/**
 * Security table of the Security repository
 */
public class Service {

	private boolean active = false;
	/**
	 * Unlike name, application is returned as stored. A null here makes Profile.hasService throw
	 * NullPointerException.
	 */
	private String application = "";
	private Long id = null;
	/**
	 * setName accepts null, but getName maps it to "", so callers can compare names without a null
	 * check.
	 */
	private String name = "";

	private Profile profile = null; // ManyToOne

	/**
	 * @return The application belonging to the service in the profile of the
	 *         actor
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * @return The service within the profile of the actor
	 */
	public String getName() {

		// reject NULL values
		if (name == null) {
			return "";
		} else {
			return name;
		}
	}

	/**
	 * @param newValue
	 *            application of the service belonging to the actor
	 */
	public void setApplication(String newValue) {
		application = newValue;
	}

	/**
	 * @param newValue
	 *            name of the service within the profile of the user
	 */
	public void setName(String newValue) {
		name = newValue;
	}

	/**
	 * @return Active/nonactive
	 */
	public boolean getActive() {
		return active;
	}

	/**
	 * @param active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return unique identifier
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            unique identifier
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Service:ManyToOne:Profile
	 * 
	 * @return Profile where the service exists in
	 */
	public Profile getProfile() {
		return profile;
	}

	/**
	 * Service:ManyToOne:Profile
	 * 
	 * @param profile
	 *            profile in which the service exists
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
}
