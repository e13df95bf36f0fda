// Stand-in for the Teamcenter rich client API: the host's OSGi side: FrameworkUtil.getBundle gives classes outside a framework a bundle whose context serves the current session's selection service.
package com.teamcenter.rac.services;

import com.teamcenter.rac.kernel.TCSession;

import java.lang.reflect.Proxy;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.FrameworkUtilHelper;

/** Registered in META-INF/services/org.osgi.framework.connect.FrameworkUtilHelper. */
public class HostBundleHelper implements FrameworkUtilHelper {
	private static final ServiceReference<?> SELECTION_REF = proxy(ServiceReference.class, (name, args) -> null);

	private static final BundleContext CONTEXT = proxy(BundleContext.class, (name, args) -> {
		if (name.equals("getServiceReference"))
			return ISelectionMediatorService.class.getName().equals(String.valueOf(args[0])) ? SELECTION_REF : null;
		if (name.equals("getService"))
			return args[0] == SELECTION_REF ? TCSession.current().getSelectionService() : null;
		if (name.equals("ungetService"))
			return args[0] == SELECTION_REF;
		return null;
	});

	/**
	 * Only getBundleContext answers here; every other Bundle method gives null.
	 */
	private static final Bundle BUNDLE = proxy(Bundle.class,
			(name, args) -> name.equals("getBundleContext") ? CONTEXT : null);

	/**
	 * classFromBundle is ignored, so every class gets this one bundle, unlike the interface's
	 * default, which gives an empty Optional.
	 */
	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		return Optional.of(BUNDLE);
	}

	private interface Answer {
		Object answer(String method, Object[] args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(HostBundleHelper.class.getClassLoader(), new Class<?>[] { type },
				(self, method, args) -> {
					switch (method.getName()) {
					case "equals":
						return self == args[0];
					case "hashCode":
						return System.identityHashCode(self);
					case "toString":
						return "host " + type.getSimpleName();
					default:
						return answer.answer(method.getName(), args);
					}
				});
	}
}
