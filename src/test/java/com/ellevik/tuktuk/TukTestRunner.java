package com.ellevik.tuktuk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/**
 * Runs the tests on the host with the app pointed at one in-process stand-in server. The server and this
 * runner stay outside the sandbox, so the tests share them with the runner.
 */
public class TukTestRunner extends HostRunner {

    public static final StandInServer SERVER = StandInServer.start(0);

    static {
        String url = "http://127.0.0.1:" + SERVER.getPort() + "/";
        System.setProperty("tuktuk.api.url", url);
        System.setProperty("tuktuk.geocoder.url", url);
    }

    public TukTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .doNotAcquireClass(TukTestRunner.class.getName())
                .build();
    }
}
