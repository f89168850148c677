package com.gartebex.ics.json;

import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.ModelFactory;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * An instance creator that creates a new {@link Id} instance by delegating to a {@link ModelFactory}.
 *
 */
public class IdInstanceCreator implements InstanceCreator<Id> {

    /**
     * Lets Gson build Id values, an interface type, by asking the factory. Gson then fills in the
     * fields.
     */
    @Override
	public Id createInstance(Type type) {
		// The requested type is ignored. Every call returns ModelFactory.createId().
		return ModelFactory.createId();
	}
}
