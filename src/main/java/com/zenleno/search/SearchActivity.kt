/*
 * Search screen built with Compose: a top bar with back, keyword field and search button, and
 * below it either the saved search history or the result list from SearchViewModel. Searches start
 * from the keyboard's search action, the button or a history chip, and all of them call
 * searchAction. searchAction switches the view to results and asks the view model to search. It
 * then moves the keyword to the front of the history, keeps at most eight entries and saves them
 * as JSON under "search_history". SearchScreen reads that same key back from ShareDataUtil, so the
 * stored string is where the displayed history comes from.
 */
package com.zenleno.search

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.bean.GameInfo
import com.zenleno.common.bean.TagInfo
import com.zenleno.common.util.GameUtil
import com.zenleno.stat.StatManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenleno.R
import com.zenleno.base.util.JsonUtil
import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.SoftInputUtil
import com.zenleno.common.widget.CommonListView
import com.zenleno.common.widget.EditText

/**
 * Hosts SearchScreen inside the app theme and supplies the game and tag click handlers.
 */
class SearchActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        setContent {
			ShoukaiandroidappTheme {
				// A surface container using the 'background' color from the theme
				Surface(
					modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
				) {
					// remember keyed on the activity keeps the same lambda across recompositions;
					// a game click starts play by gid and records a play event by name.
					val onGameClick = remember(this) {
						{ gameInfo: GameInfo ->
							GameUtil.gamePlay(
								activity, gameInfo.gid
							)
							StatManager.playGameEvent(gameInfo.name)
						}
					}
					val onTagClick = remember(this) {
						{ tagInfo: TagInfo ->
							GameUtil.gameTag(activity, tagInfo)
						}
					}
					SearchScreen(
						this@SearchActivity, onGameClick, onTagClick
					)
				}
			}
		}
	}
}

/**
 * 搜索页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnrememberedMutableState")
@Composable
fun SearchScreen(activity: BaseActivity, listener: (GameInfo) -> Unit, tagListener: (TagInfo) -> Unit, viewModel: SearchViewModel = viewModel()) {
    // keyword holds the field text, showHistory picks history or results, and historyList holds
    // the entries shown; all three are passed to searchAction, which updates them.
    var keyword = remember { mutableStateOf("") }
    var showHistory = remember { mutableStateOf(true) }
    var historyList = remember { mutableStateOf<List<SearchHistoryInfo>>(ArrayList()) }
    // Runs on every recomposition, so whenever a stored string is present it replaces
    // historyList.value with the saved list.
    val strValue = ShareDataUtil.getStrValue("search_history")
    if (!TextUtils.isEmpty(strValue)) {
        var history = JsonUtil.getObject(SearchHistoryData::class.java, strValue)
        historyList.value = history.list.toMutableList()
    }
    // Collecting dataState recomposes the screen each time the view model publishes new results.
    var data = viewModel.dataState.collectAsState().value
    var list = data.list
    Box(
        modifier = Modifier
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The 48dp top bar is the Box's first layer; the content Box below is padded 48dp down
        // from the status bar so it starts under the bar.
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .statusBarsPadding()
                .height(48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .align(Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .padding(0.dp, 0.dp, 10.dp, 0.dp)
                        .background(Color.White, shape = RoundedCornerShape(15.dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Tapping this image closes the screen.
                        Image(painterResource(R.mipmap.X), contentDescription = "", modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .clickable {
                                activity.finish()
                            })
                    }
                    Row(
                        Modifier
                            .height(30.dp)
                            .weight(1f)
                            .clip(RoundedCornerShape(18.dp))
                            .background(colorResource(R.color.p)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Spacer(Modifier.size(10.dp))
                        Image(
                            painterResource(R.mipmap.C), contentDescription = "", modifier = Modifier
                                .height(14.dp)
                                .width(14.dp)
                                .align(Alignment.CenterVertically)
                        )
                        Spacer(Modifier.size(4.dp))
                        EditText(
                            keyword.value,
                            {
                                LogUtil.i("search", "keyword:"+it)
                                // Clearing the field brings the history back; typing text does not
                                // hide it, only a search does.
                                if (TextUtils.isEmpty(it)) {
                                    showHistory.value = true
                                }
                                keyword.value = it
                            },
                            modifier = Modifier
                                .height(30.dp)
                                .weight(1f),
                            true,
                            false,
                            TextStyle(
                                fontSize = 16.sp
                            ), placeholder = {
                                Text(stringResource(R.string.F0))
                            }, colors = TextFieldDefaults.textFieldColors(
                                textColor = colorResource(R.color.h),
                                containerColor = Color.Transparent,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                disabledIndicatorColor = Color.Transparent,
                            ), contentPadding = PaddingValues(0.dp),

                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Search
                            ),
                            keyboardActions = KeyboardActions(
                                onSearch = {
                                    StatManager.searchBtnEvent()
                                    searchAction(activity, viewModel, keyword, showHistory, historyList)
                                }
                            ),
                            singleLine = true
                        )
                    }
                    Box(
                        modifier = Modifier
                            .width(66.dp)
                            .height(30.dp)
                            .padding(10.dp, 0.dp, 0.dp, 0.dp)
                            .clip(RoundedCornerShape(15.dp))
                            .clickable {
                                // The button and the keyboard's search action run the same two
                                // calls, so a search event is logged either way.
                                StatManager.searchBtnEvent()
                                searchAction(activity, viewModel, keyword, showHistory, historyList)
                            }
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        colorResource(R.color.d),
                                        colorResource(R.color.c)
                                    )
                                ),
                                shape = RoundedCornerShape(24.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.F0),
                            modifier = Modifier,
                            fontSize = 14.sp,
                            color = Color.White,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .padding(0.dp, 48.dp, 0.dp, 0.dp)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // After a search, results replace history until the field is cleared; results are
            // drawn only once data.list is non-null.
            if (showHistory.value) {
                ShowHistoryList(activity, viewModel, keyword, showHistory, historyList)
            } else {
                if (list != null) {
                    // Game clicks here are handled inline with the same play and stat calls, and
                    // the last lambda passed in calls viewModel.loadMore.
                    CommonListView(
                        data,
                        {
                            GameUtil.gamePlay(activity, it.gid)
                            StatManager.playGameEvent(it.name)
                        },
                        tagListener,
                        { viewModel.loadMore() })
                }
            }

        }
    }
}

/**
 * Shows the saved keywords as tappable chips in a wrapping row under a heading; with an empty list
 * it draws nothing at all.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ShowHistoryList(
    activity: BaseActivity,
    viewModel: SearchViewModel,
    keywordState: MutableState<String>,
    historyState: MutableState<Boolean>,
    historyListState: MutableState<List<SearchHistoryInfo>>
) {
    LogUtil.i("search", "showHistoryList size: "+historyListState.value.size)
    if (historyListState.value.size > 0) {
        Column(
            Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.G0),
                modifier = Modifier.padding(15.dp, 10.dp, 0.dp, 0.dp),
                fontSize = 14.sp,
                color = Color.Black
            )
            FlowRow(
                Modifier
                    .fillMaxWidth()
                    .padding(15.dp, 0.dp, 15.dp, 0.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.Top
            ) {
                for (info in historyListState.value) {
                    Text(
                        info.keyword,
                        modifier = Modifier
                            .padding(0.dp, 10.dp, 0.dp, 0.dp)
                            .border(0.5.dp, colorResource(R.color.g), RoundedCornerShape(20.dp))
                            .clip(RoundedCornerShape(20.dp))
                            .clickable {
                                // A chip first puts its keyword in the field, then runs the same
                                // searchAction as a typed search, so the tapped keyword moves to
                                // the front of the history.
                                StatManager.searchHistoryEvent()
                                keywordState.value = info.keyword
                                searchAction(activity, viewModel, keywordState, historyState, historyListState)
                            }
                            .padding(14.dp, 4.dp, 14.dp, 4.dp),
                        fontSize = 14.sp,
                        color = colorResource(R.color.m)
                    )
                }
            }
        }
    }
}

/**
 * Runs a search for the current keyword and updates the history both on screen and in storage; the
 * keyword is not checked, so an empty field is searched and stored like any other.
 */
fun searchAction(
    activity: BaseActivity, viewModel: SearchViewModel,
    keywordState: MutableState<String>, historyState: MutableState<Boolean>,
    historyListState: MutableState<List<SearchHistoryInfo>>
) {
    LogUtil.i("search", "search")
    // Switching showHistory off first makes the screen show results.
    historyState.value = false
    SoftInputUtil.hide(activity)
    viewModel.search(keywordState.value)
    // the current history list is edited in place
    val list = historyListState.value as MutableList<SearchHistoryInfo>
    // Scans from the end and removes entries with the same keyword, so searching a keyword again
    // moves it to the front instead of listing it twice.
    for (j in list.size - 1 downTo 0) {
        val info = list.get(j)
        if (info.keyword.equals(keywordState.value)) {
            list.remove(info)
        }
    }
    val info = SearchHistoryInfo(keywordState.value)
    // Both branches put the new entry first; for example, [a, b, c] searched for b becomes [a, c],
    // then [b, a, c].
    if (list.size > 0) {
        list.add(0,info)
    } else {
        list.add(info)
    }
    // Caps the history at eight: with eight saved keywords a new one makes nine, and the oldest,
    // now last, is cut off.
    val min = if (list.size > 8) 8 else list.size
    // subList gives a view backed by list rather than a copy; that view becomes the new state and
    // is what gets serialized.
    var newestHistory = list.subList(0, min)
    historyListState.value = newestHistory
    val historyStr = JsonUtil.objectToString(SearchHistoryData(newestHistory))
    LogUtil.i("search", "history data save:$historyStr")
    // Saved under the same key SearchScreen reads, so the history survives leaving the screen.
    ShareDataUtil.setStrValue("search_history", historyStr)
}
