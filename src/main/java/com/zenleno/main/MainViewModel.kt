/*
 * Runs the start-up configuration request on the IO dispatcher inside viewModelScope, so the work
 * is cancelled when the ViewModel is cleared. On a success code it publishes the parsed InitData
 * through initState and stores three of its parts with ShareDataUtil. An empty response or a
 * non-success code leaves initState unchanged and writes nothing.
 */
package com.zenleno.main

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.common.BaseViewModel
import com.zenleno.common.Constant
import com.zenleno.common.bean.InitBean
import com.zenleno.common.bean.InitData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {

    /**
     * Holds null until a successful init sets it: collectors see only the server's InitData.
     */
    private val _initState = MutableStateFlow<InitData?>(null)
    val initState: StateFlow<InitData?> = _initState.asStateFlow()

    private val request = MainRepository()

    /**
     * 进行初始化请求
     * */
    fun init() {
        viewModelScope.launch(Dispatchers.IO) {
            val content = request.initRequest()
            LogUtil.i(TAG, "init data content:$content")
            if (!TextUtils.isEmpty(content)) {
                val initBean = JsonUtil.getObject(InitBean::class.java, content)
                if (initBean.code == Constant.CODE_SUCCESS) {
                    // The state is published before the three stored values are written.
                    // Collectors may therefore react before the mine, strict_mode and indexTab
                    // copies exist.
                    _initState.value = initBean.data!!
                    //缓存个人中心的数据
                    ShareDataUtil.setStrValue(
                        "mine", JsonUtil.objectToString(initBean.data!!.mineData)
                    )
                    //缓存 strict_mode 的值
                    ShareDataUtil.setIntValue("strict_mode", initBean.data!!.strictMode)
                    //缓存底部导航栏的数据
                    ShareDataUtil.setStrValue(
                        "indexTab", JsonUtil.objectToString(initBean.data!!.indexTabData)
                    )
                }
            }
        }
    }

}
