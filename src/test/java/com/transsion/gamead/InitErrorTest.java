/*
 * Checks that init with env "staging" reports states -1, 100 and then 400 with the config-file
 * message, and leaves the SDK uninitialized. The listener joins each state and its message into
 * one string, so order and text are compared in a single assertion.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A config file that cannot be read (here: no section for the env) ends init at 400 with its message. */
@RunWith(RobolectricTestRunner.class)
public class InitErrorTest {
    @Test
    public void unreadableConfigFileGives400WithTheMessage() throws Exception {
        final List<String> states = new ArrayList<>();
        // The listener is set before init so that the first state, -1, is recorded as well.
        AdInitializer.setInitListener(new InitListener() {
            @Override public void onStateChange(int state, String message) { states.add(state + " " + message); }
        });
        AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("staging"));
        // Waits up to 20 settles, each about 600 ms of real time, and stops as soon as three
        // states are in; a hang then fails at the assertion instead of looping.
        for (int i = 0; i < 20 && states.size() < 3; i++) {
            TestHost.settle();
        }
        assertEquals("[-1 , 100 , 400 The game_sdk_config.json file cannot be found in \\src\\main\\assets in the Android project]",
                states.toString());
        assertFalse(AdInitializer.isInitialized());
    }
}
