/*
 * Resolves a filter string into a Response. Each resolve call builds a fresh RequestEngine from
 * the chain's sources, listener factory and headers, parses the filter, and passes the result
 * through applyFallbacks. A chain is built only through Builder, which supplies the lists, an
 * option set from RequestEngine.defaultOptions and, unless one is set, a factory that produces
 * RequestSession listeners.
 */
package pipeline;

import model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.breath.Trace;

import engine.InitialState;
import engine.RequestEngine;
import engine.RequestSession;

public class RequestChain {
    private final List sources;
    private final ListenerFactory factory;
    private final List headers;
    private final List fallbacks;

    /**
     * A null filter is rejected with a NullPointerException before any engine is created.
     */
    public Response resolve(String filter) {
        if(filter == null) 
            throw new NullPointerException("input must not be null");
        return applyFallbacks(createSession().parse(filter));
    }

    private RequestEngine createSession() {
        return new RequestEngine(sources, factory, headers);
    }

    /**
     * When the fallback list is empty, the parsed response is returned unchanged.
     */
    private Response applyFallbacks(Response response) {
        Iterator iterator = this.fallbacks.iterator();
        if(iterator.hasNext()) {
            Object next = iterator.next();
            Trace.accept(next);
            // a registered fallback is never applied; it ends in a NullPointerException
            throw null;
        }
        return response;
    }


    private RequestChain(Builder builder) {
        // Sources are narrowed by the builder's option set. The header and fallback lists are the
        // builder's own list objects, not copies.
        sources = RequestEngine.selectSources(builder.sources, builder.options);
        factory = builder.getFactoryOrDefault();
        fallbacks = builder.fallbacks;
        headers = builder.headers;
        // The factory is called once during construction, with an InitialState made of the headers
        // and an empty map.
        factory.createListener(new InitialState(headers, Collections.emptyMap()));
    }

    public static class Builder {
        private final List sources = new ArrayList();
        private final List headers = new ArrayList();
        private final List fallbacks = new ArrayList();

        private Set options = RequestEngine.defaultOptions();
        private ListenerFactory factory;

        private ListenerFactory getFactoryOrDefault() {
            return this.factory != null ? this.factory : new ListenerFactory() {
                @Override
                public ResultListener createListener(RequestSource message) {
                    return new RequestSession(message);
                }
            };
        }

        public RequestChain build() {
            return new RequestChain(this);
        }
    }
}
