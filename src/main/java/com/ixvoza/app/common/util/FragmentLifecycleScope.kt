/*
 * Holds a value for a fragment through a property delegate and clears it when the fragment's view
 * lifecycle reaches onDestroy. The delegate subscribes to each new view lifecycle owner the
 * fragment publishes, so a value must be set again after each view recreation.
 */
package com.ixvoza.app.common.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

inline fun <T> Fragment.lifecycleScope(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T>, DefaultLifecycleObserver {
    init {
        viewLifecycleOwnerLiveData.observe(this@lifecycleScope, Observer {
            it?.lifecycle?.addObserver(this)
        })
    }

    private var value: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A null stored value also throws here, so a null T can never be read back.
        return value ?: throw IllegalStateException("Called before value was set or after onDestroy.")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun onDestroy(owner: LifecycleOwner) {
        this.value = null
    }
}
