/*
 * Returns null unless the object is a Reference whose class name is DmdbConnectionCache, which
 * tells the JNDI naming manager this factory cannot build it. On a match it makes a new cache and
 * fills it from the Reference's string addresses, parsing the two limits and the cache scheme as
 * ints.
 */
package dm4.jdbc.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds a DmdbConnectionCache from the Reference that DmdbConnectionCache.getReference() makes.
 */
public class DmdbDataSourceFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
		if (!(obj instanceof Reference))
			return null;
		Reference ref = (Reference) obj;
		if (!DmdbConnectionCache.class.getName().equals(ref.getClassName()))
			return null;
		DmdbConnectionCache cache = new DmdbConnectionCache();
		cache.setURL(get(ref, "url"));
		cache.setServer(get(ref, "server"));
		cache.setUser(get(ref, "user"));
		cache.setPassword(get(ref, "password"));
		cache.setDatabase(get(ref, "database"));
		// maxLimit first: setMinLimit checks against it and opens connections up to the minimum.
		cache.setMaxLimit(Integer.parseInt(get(ref, "maxLimit")));
		cache.setMinLimit(Integer.parseInt(get(ref, "minLimit")));
		cache.setCacheScheme(Integer.parseInt(get(ref, "cacheScheme")));
		return cache;
	}

	private static String get(Reference ref, String type) {
		RefAddr addr = ref.get(type);
		// An absent address gives null. The string setters take null as is, but
		// Integer.parseInt(null) throws NumberFormatException, so maxLimit, minLimit and
		// cacheScheme must be present in the Reference.
		return addr == null ? null : (String) addr.getContent();
	}
}
