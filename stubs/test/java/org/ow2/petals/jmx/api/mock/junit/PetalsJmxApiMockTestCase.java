// Stand-in for the container's JMX mock test base (the container can't be had here).
package org.ow2.petals.jmx.api.mock.junit;

/**
 * JUnit base class of the tests that run against the stand-in container, ContainerMock. That
 * container lives in the test's own process from its first use on, so there is nothing to set up.
 */
public abstract class PetalsJmxApiMockTestCase {

}
