package com.gartebex.ics.json;

import com.gartebex.ics.model.Authentication;
import com.gartebex.ics.model.ModelFactory;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * An instance creator that creates a new {@link Authentication} instance by delegating to a {@link ModelFactory}.
 *
 */
public class AuthenticationInstanceCreator implements InstanceCreator<Authentication> {

	/**
	 * Gson calls this whenever it must build an Authentication. The interface has no constructor
	 * Gson could use, so the factory supplies the object. Gson then fills in its fields.
	 */
	@Override
	public Authentication createInstance(Type type) {
		// The requested type is ignored. Every call returns whatever
		// ModelFactory.createAuthentication() yields.
		return ModelFactory.createAuthentication();
	}
}
