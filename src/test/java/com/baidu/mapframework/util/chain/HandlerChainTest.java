/*
 * Checks that HandlerChain asks its handlers in the order they were added and stops at the first
 * one that returns true. Dispatch reports whether any handler took the input.
 */
package com.baidu.mapframework.util.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HandlerChainTest {

    @Test
    public void theFirstTakerEndsTheDispatch() {
        final List<String> asked = new ArrayList<String>();
        HandlerChain<String> chain = new HandlerChain<String>();
        for (final String name : new String[] {"geo", "push", "scheme"}) {
            chain.addHandler(new ChainHandler<String>() {
                @Override
                public boolean handle(String uri) {
                    asked.add(name);
                    // A handler takes the uri only when it starts with its own name and a colon;
                    // for example, "push" takes "push:42".
                    return uri.startsWith(name + ":");
                }
            });
        }

        assertTrue(chain.dispatch("push:42"));
        // "scheme" is not asked, because "push" already took the uri.
        assertEquals("[geo, push]", asked.toString());

        asked.clear();
        // No prefix matches, so all three handlers are asked and dispatch returns false.
        assertFalse(chain.dispatch("http://x"));
        assertEquals("[geo, push, scheme]", asked.toString());
    }
}
