/*
 * Keeps one MutableLiveData of ComponentEvent for each ComponentType name. The getter and the
 * sender both create the entry on first use, so observers and senders share the same instance
 * whichever runs first.
 */
package com.dorririx.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ComponentLifecycleVM: ViewModel() {

    private val componentEventMap:  MutableMap<String,MutableLiveData<ComponentEvent>> by lazy {
        mutableMapOf()
    }

    fun getEventLiveData(componentType: ComponentType) : MutableLiveData<ComponentEvent>? {
        if(!componentEventMap.containsKey(componentType.name)) {
            componentEventMap[componentType.name] = MutableLiveData<ComponentEvent>()
        }
        return componentEventMap[componentType.name]
    }

    fun sendEvent(componentType: ComponentType, event: ComponentEvent) {
        if(!componentEventMap.containsKey(componentType.name)) {
            componentEventMap[componentType.name] = MutableLiveData<ComponentEvent>()
        }
        // setValue must be called on the main thread.
        componentEventMap[componentType.name]?.setValue(event)
        // After DESTROYED, setValue is called a second time with null on the same LiveData.
        if(event == ComponentEvent.DESTROYED) {
            // Observers see DESTROYED and then null, and an observer attached later gets null
            // instead of a stale DESTROYED.
            componentEventMap[componentType.name]?.setValue(null)
        }
    }

}
