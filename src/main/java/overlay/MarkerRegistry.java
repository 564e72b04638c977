/*
 * Keeps markers in MarkerHolder groups and sends each client callback for a marker to the listener
 * set on the holder that owns it. Once onReady runs from the main-looper post, the registry passes
 * itself to the client. Each callback looks up the marker's holder in itemGroups and forwards to
 * the matching listener, returning null or false when there is no holder or no listener. Holders
 * create markers through the client's a method and attach them, and detaching a marker calls its e
 * method.
 */
package overlay;

import android.view.View;

import w4.c_2;

import y4.d_2;

public class MarkerRegistry extends ItemRegistry implements c_2.d_2, c_2.g_2, c_2.h_2, c_2.b_2, c_2.e_2 {
    public MarkerRegistry(c_2 client) {
        super(client);
    }

    /**
     * Callbacks a and e go to the info window adapter, b to the drag listener, c, d and g to the
     * marker listener, f to the click listener and h to the touch listener.
     */
    @Override
    public View a(y4.c_2 c_2Var) {
        // Looks up by the marker object itself, so a marker not created through a holder, or one
        // already detached, falls through to null.
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.infoWindowAdapter == null) {
            return null;
        }
        return markerHolder.infoWindowAdapter.a(c_2Var);
    }

    @Override
    public void b(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.dragListener == null) {
            return;
        }
        markerHolder.dragListener.b(c_2Var);
    }

    @Override
    public void c(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.markerListener == null) {
            return;
        }
        markerHolder.markerListener.c(c_2Var);
    }

    @Override
    public void d(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.markerListener == null) {
            return;
        }
        markerHolder.markerListener.d(c_2Var);
    }

    @Override
    public View e(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.infoWindowAdapter == null) {
            return null;
        }
        return markerHolder.infoWindowAdapter.e(c_2Var);
    }

    @Override
    public void f(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.clickListener == null) {
            return;
        }
        markerHolder.clickListener.f(c_2Var);
    }

    @Override
    public void g(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        if (markerHolder == null || markerHolder.markerListener == null) {
            return;
        }
        markerHolder.markerListener.g(c_2Var);
    }

    @Override
    public boolean h(y4.c_2 c_2Var) {
        MarkerHolder markerHolder = (MarkerHolder) this.itemGroups.get(c_2Var);
        // Unlike the void callbacks, h reports a boolean, and it reports false when there is no
        // holder or no touch listener.
        if (markerHolder == null || markerHolder.touchListener == null) {
            return false;
        }
        return markerHolder.touchListener.h(c_2Var);
    }

    @Override
    protected void onDetach(Object item) {
        disposeMarker((y4.c_2) item);
    }

    @Override
    void onReady() {
        // With a null client nothing is registered, so no callbacks reach this registry; otherwise
        // the registry is passed to the client's m, n, p, q and j methods.
        c_2 navigation = this.client;
        if (navigation != null) {
            navigation.m(this);
            this.client.n(this);
            this.client.p(this);
            this.client.q(this);
            this.client.j(this);
        }
    }

    /**
     * Each holder is an inner instance and shares this registry's itemGroups.
     */
    public MarkerHolder newHolder() {
        return new MarkerHolder();
    }

    protected void disposeMarker(y4.c_2 marker) {
        marker.e();
    }

    public class MarkerHolder extends Group2 {
        private c_2.d_2 clickListener;
        private c_2.e_2 dragListener;
        private c_2.g_2 touchListener;
        private c_2.h_2 markerListener;
        private c_2.b_2 infoWindowAdapter;

        public MarkerHolder() {
            super();
        }

        public y4.c_2 addMarker(d_2 options) {
            // The marker comes from the client, is recorded in this holder and in itemGroups, and
            // is returned to the caller.
            y4.c_2 addMarker = MarkerRegistry.this.client.a(options);
            super.attach(addMarker);
            return addMarker;
        }

        /**
         * Setting a listener to null makes the matching callback do nothing for this holder's
         * markers.
         */
        public void setClickListener(c_2.d_2 listener) {
            this.clickListener = listener;
        }

        public void setDragListener(c_2.e_2 listener) {
            this.dragListener = listener;
        }

        public void setTouchListener(c_2.g_2 listener) {
            this.touchListener = listener;
        }

        public void setMarkerListener(c_2.h_2 listener) {
            this.markerListener = listener;
        }

        public void setInfoWindowAdapter(c_2.b_2 adapter) {
            this.infoWindowAdapter = adapter;
        }
    }
}
