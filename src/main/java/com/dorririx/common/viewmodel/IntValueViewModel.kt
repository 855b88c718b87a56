/*
 * ViewModel holding one nullable Int LiveData that starts as null.
 */
package com.dorririx.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class IntValueViewModel : ViewModel() {

    val value: MutableLiveData<Int?> = MutableLiveData(null)

}
