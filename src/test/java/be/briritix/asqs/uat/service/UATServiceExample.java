/*
 * Stores one actor through the UAT service in a named H2 in-memory database and prints it back.
 * The four lists are parallel by index, so application V_CONNECT goes with language nl and service
 * consult. The actor's first secid is read back as its secid.
 */
package be.briritix.asqs.uat.service;

import be.raltaren.security.Actor;
import be.raltaren.security.Profile;

import java.util.Arrays;
import java.util.Date;

/**
 * A caller's part: stores an actor in an in-memory UAT database and reads it back.
 */
public class UATServiceExample {

	public static void main(String[] args) {
		IUATService service = new UATService("jdbc:h2:mem:uat");
		service.init();
		try {
			service.addActor("Example issuer", "BE001", "ACTIVE", Actor.TYPE_MAKELAAR, "web", "secret", new Date(),
					Arrays.asList(Application.V_CONNECT.getCode(), Application.EB_CONNECT.getCode()),
					Arrays.asList("nl", "fr"), Arrays.asList("consult", "manage"), Arrays.asList("SECID-1"));
			Actor actor = service.getActor("BE001");
			System.out.println("Actor " + actor.getIssuerId());
			for (Profile profile : actor.getProfile()) {
				System.out.println("  profile " + Application.forCode(profile.getApplication()).getName() + " in "
						+ profile.getLanguage());
			}
			System.out.println("  secid " + actor.getSecid());
		} finally {
			// destroy sits in finally so the service is shut down even when addActor or getActor
			// throws.
			service.destroy();
		}
	}
}
