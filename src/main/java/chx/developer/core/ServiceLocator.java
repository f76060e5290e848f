package chx.developer.core;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Service Locator is a simple dependency injection framework.
 *  This class store all instance of services in an HashMap object. From any class, you can also add your own services by registerService(...) 
 * */
public class ServiceLocator {

	/**
	 * Created once when the class loads.
	 */
	private static final ServiceLocator INSTANCE = new ServiceLocator();
	/**	Collection of all services is registered to Service Locator */
	@SuppressWarnings("rawtypes")
	private Map<Class<?>, Object> services = Collections.synchronizedMap(new HashMap<Class<?>, Object>());
	
	/**	Constructor */
	private ServiceLocator() {
		
	}

	/** Static-method to get an instance of Service Locator */
	public static ServiceLocator getIns() {
		return INSTANCE;
	}

	
	/** Get service by class type.
	 *  If Service Locator can't find service, throw new NullPointerException.
	 * */
	@SuppressWarnings("unchecked")
	public <T> T getService(final Class<T> pClass) {
		// The key must be the exact class given at registration, such as the interface, not the
		// implementation class.
		Object service = services.get(pClass);
		
		// Not found, throw NullPointerException
		if (service == null) {
			Log.d(this.getClass().getName(), "Service Locator size: " + services.size());
			
			// Log out all the name of service (implementation)
			for( Object o: services.values() ){
				Log.d(this.getClass().getName(), "Service: "+o.getClass().getName());
			}
			
			// Throw exception
			throw new NullPointerException("Can't find service: "
					+ pClass.toString());
		}

		// The cast holds because registerService only accepts an object of the key's type.
		return (T) service;
	}
	
	/**	Add a service to Service Locator 
	 * 	@param pClass Service's class (eg, Interface class)
	 * 	@param pObject A reference to implementation of your service
	 * */
	public <T> void registerService(final Class<T> pClass,  T pObject) {
		Log.d(this.getClass().getName(), "Put "+ pClass.toString() +" in Service Locator hashmap.");
		// A second registration for the same class replaces the first. Registering null makes
		// later lookups throw as if nothing was registered.
		services.put(pClass, pObject);
	}
}
