package be.raltaren.security;

import java.util.Collection;
import java.util.Iterator;

/**
 * Security table of the Security repository
 */
public class Profile {

	private Long id = null;
	private String language = "";
	private String application = "";
	private boolean active = false;
	/**
	 * May be null until set. hasService treats null as having no services.
	 */
	private Collection<Service> service;
	/**
	 * Actor.setProfile and addProfile do not set this, so the link back to the actor has to be set
	 * separately.
	 */
	private Actor actor = null;

	/**
	 * Profile:OneToMany:Service
	 * 
	 * @return Services of the Profile
	 */
	public Collection<Service> getService() {
		return service;
	}

	/**
	 * Profile:OneToMany:Service
	 * 
	 * @param service
	 *            collection of services in a profile
	 */
	public void setService(Collection<Service> service) {
		this.service = service;
	}

	/**
	 * @return language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language
	 *            of a user
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return true/false profile active?
	 */
	public boolean getActive() {
		return active;
	}

	/**
	 * @param active
	 *            profile active true/false
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return profile's identifier
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            profile identifier
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return application that uses the profile
	 */
	public String getApplication() {
		return application;
	}

	/**
	 * @param application
	 *            the application (id) that uses the profile
	 */
	public void setApplication(String application) {
		this.application = application;
	}

	/**
	 * Profile:ManyToOne:Actor
	 * 
	 * @return the actor of the profile
	 */
	public Actor getActor() {
		return actor;
	}

	/**
	 * Profile:ManyToOne:Actor
	 * 
	 * @param actor
	 *            the actor of the profile
	 */
	public void setActor(Actor actor) {
		this.actor = actor;
	}

	/**
	 * True if any service has both the given application and the given name. getName never returns
	 * null, but a service with a null application throws NullPointerException. A null collection
	 * gives false.
	 */
	public boolean hasService(String application, String serviceName) {

		boolean blnFound = false;

		if (service != null) {

			Iterator<Service> sIter = service.iterator();

			while (sIter.hasNext()) {

				Service s = sIter.next();

				if (s.getApplication().equals(application) && s.getName().equals(serviceName)) {
					blnFound = true;
				}
			}

			return blnFound;

		} else {
			return blnFound;
		}
	}
}
