package com.obroria.campaigntracking;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandbox takes org.apache.http from httpclient/httpcore rather than from
 * android-all, for the code that calls HTTPS through Apache HttpClient. The class left out as well
 * keeps this sandbox apart from the plain runner's.
 */
public class ApacheHttpsRunner extends RobolectricTestRunner {

	public ApacheHttpsRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass(ApacheHttpsRunner.class)
				.build();
	}
}
