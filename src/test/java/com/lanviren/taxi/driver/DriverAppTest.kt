/*
 * Checks that the host creates the application as DriverApp, which the other tests cast it to.
 */
package com.lanviren.taxi.driver

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DriverAppTest {
    @Test
    fun hostStartsTheAppAsDriverApp() {
        assertTrue(RuntimeEnvironment.getApplication() is DriverApp)
    }
}
