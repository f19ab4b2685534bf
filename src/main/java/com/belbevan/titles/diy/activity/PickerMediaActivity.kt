/*
 * Lets the user pick pictures, videos or audio from local storage in a four-column grid and
 * returns the chosen items to the caller. initViews reads the PickerMediaParameter from the
 * launching intent, builds the adapter with any preselected items, and requests
 * MANAGE_EXTERNAL_STORAGE. When that permission is granted, loadMediaByType asks MediaLoader for
 * the matching media, and its callback fills the adapter and refreshes the empty view. If the
 * permission is refused, the empty view offers a button to the system settings page, and
 * onSystemPermissionBack retries the load on return. confirmSelection checks the selection count
 * before sending the chosen items back.
 */
package com.belbevan.titles.diy.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.belbevan.titles.diy.R
import com.belbevan.titles.diy.ViewIds
import com.belbevan.titles.diy.ad.BaseAdActivity
import com.belbevan.titles.diy.adapter.MediaPickerAdapter
import com.belbevan.titles.diy.entity.MediaModel
import com.belbevan.titles.diy.entity.PickerMediaParameter
import com.belbevan.titles.diy.util.MediaLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * 多媒体选择
 *
 */
class PickerMediaActivity : BaseAdActivity() {
    private lateinit var adapter: MediaPickerAdapter
    private lateinit var pickerMediaParameter: PickerMediaParameter
    /**
     * Holds the media noun chosen in initViews. The top bar, the limit tips, the empty state and
     * the permission message all reuse it, so it must be set before any of them runs.
     */
    private lateinit var title: String
    override fun getLayoutResId(): Int = R.layout.activity_picker_media

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener { confirmSelection() }
        // If the intent carries no parameter, a default PickerMediaParameter is used, and its
        // type, max and min then decide the behaviour.
        pickerMediaParameter =
            intent.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA)
                ?: PickerMediaParameter()
        // Any type other than picture or video is treated as audio, which matches the else branch
        // of loadMediaByType.
        title = when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> "图片"
            PickerMediaParameter.TYPE_VIDEO -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("选择${title}")

        // 已选中的媒体会作为初始选择传给适配器
        adapter = intent.getParcelableArrayListExtra<MediaModel>(PickerMediaParameter.PICKER_MEDIA_DATA)?.takeIf {
            // An empty preselection list is treated like no list, so the two-argument constructor
            // is used.
            it.isNotEmpty()
        }?.let {
            MediaPickerAdapter(ArrayList<MediaModel>(), pickerMediaParameter.max, it)
        } ?: MediaPickerAdapter(ArrayList<MediaModel>(), pickerMediaParameter.max)

        adapter.setOnSelectLimitListener(object : MediaPickerAdapter.SelectLimitListener {
            override fun onLimitReached() {
                // The measure word depends on the type. With max 9 pictures the tip reads
                // "最多9张图片", and with max 3 videos it reads "最多3个视频".
                val s = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showErrorTip(
                    findViewById(ViewIds.topBar),
                    "最多${pickerMediaParameter.max}${s}$title"
                )
            }
        })
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).let {
            it.layoutManager = GridLayoutManager(this, 4)
            it.adapter = adapter
            (it.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }


        val permissions = XXPermissions.with(this)
        permissions.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        permissions.request(object : OnPermissionCallback {
            override fun onGranted(ps: MutableList<String?>?, all: Boolean) {
                // Loading starts only when every requested permission is granted. A partial grant
                // shows the same denied state as a refusal.
                if (all) {
                    loadMediaByType()
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(ps: MutableList<String?>?, never: Boolean) {
                showPermissionDenied()
            }
        })
        // The permission request answers through callbacks, so the banner is shown at once,
        // whatever the permission outcome.
        showBanner(findViewById<FrameLayout>(ViewIds.adContainer))
    }

    /**
     * Runs on return from the system permission page opened by "去授权". If access is still missing,
     * the denied message stays on screen. Otherwise a loading indicator is shown until the loader
     * callback calls updateEmptyState.
     */
    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                true,
                "正在加载...",
                null,
                null,
                null
            )
            loadMediaByType()
        }
    }

    /**
     * 检查空列表
     */
    private fun updateEmptyState() {
        // With items, the empty view is hidden and the grid is made visible. With none, the "暂无"
        // message is shown and the grid's visibility is left as it is.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).let {
                it.visibility = View.VISIBLE
            }
        } else {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                false,
                "暂无$title",
                null,
                null,
                null
            )
        }
    }

    private fun loadMediaByType() {
        when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> loadImages()
            PickerMediaParameter.TYPE_VIDEO -> loadVideos()
            else -> loadAudios()
        }
    }

    // 加载图片
    private fun loadImages() {
        MediaLoader.loadImages(this@PickerMediaActivity, object : MediaLoader.LoadCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                // Each load replaces the adapter's whole list, then re-checks the empty state. The
                // three loaders differ only in which MediaLoader method they call.
                adapter.setList(mediaList)
                updateEmptyState()
            }
        })
    }

    // 加载视频
    private fun loadVideos() {
        MediaLoader.loadVideos(this@PickerMediaActivity, object : MediaLoader.LoadCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyState()
            }
        })
    }

    // 加载音频
    private fun loadAudios() {
        MediaLoader.loadAudios(this@PickerMediaActivity, object : MediaLoader.LoadCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyState()
            }
        })
    }


    private fun confirmSelection() {
        // An empty selection gets the "请选择" tip before the minimum is checked. With min 2 and 1
        // picture selected, the next check shows "最少2张图片".
        if (adapter.selectedItems.isEmpty()) {
            showErrorTip(findViewById(ViewIds.topBar), "请选择${title}")
            return
        }

        val size = adapter.selectedItems.size
        if (size < pickerMediaParameter.min) {
            val s = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
            showErrorTip(
                findViewById(ViewIds.topBar),
                "最少${pickerMediaParameter.min}${s}$title"
            )
            return
        }

        val resultIntent = Intent()
        // The result goes back under the same PICKER_MEDIA key that carried the input parameter,
        // together with the parameter class's RESULT_OK code.
        resultIntent.putExtra(PickerMediaParameter.PICKER_MEDIA, adapter.selectedItems)
        setResult(PickerMediaParameter.RESULT_OK, resultIntent)
        finish()
    }

    private fun showPermissionDenied() {
        // The false flag hides the loading spinner. The button opens the system permission page,
        // and the return from it is handled by onSystemPermissionBack.
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
            false,
            "未授予访问存储权限，无法访问本地${title}！",
            "",
            "去授权",
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    XXPermissions.startPermissionActivity(
                        this@PickerMediaActivity,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    )
                }
            }
        )
    }

}
