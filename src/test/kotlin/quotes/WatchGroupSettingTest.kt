package quotes

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.watchSettingIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.deal.WatchSettingActivity
import com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch.WatchContainerFragment
import com.valvolin.fq.view.PublishInputCustomTemplateSubjectDialog
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 21: the watchlist's settings: a group's stocks from the ⚙, all picked and removed; the groups listed, created (a blank name refused), renamed and deleted. */
@RunWith(AppRunner::class)
@Answers("quotes")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class WatchGroupSettingTest {

    @After
    fun tearDown() = Screens.closeAll()

    private fun row(list: RecyclerView, text: String): View = (0 until list.adapter!!.itemCount)
        .mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.first { Screens.texts(it).contains(text) }

    private fun nameDialog(activity: WatchSettingActivity): PublishInputCustomTemplateSubjectDialog =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<PublishInputCustomTemplateSubjectDialog>().last()

    private fun confirm(activity: WatchSettingActivity, name: String) {
        val dialog = nameDialog(activity).dialog!!.window!!.decorView
        dialog.findViewById<EditText>(R.id.et_input).setText(name)
        dialog.findViewById<View>(R.id.dialog_custom_confirm).performClick()
        Screens.settle()
    }

    @Test
    fun groupsAreListedCreatedRenamedAndDeleted() {
        Screens.signIn()
        val app = RuntimeEnvironment.getApplication()
        // The watchlist's ⚙ opens the shown group's stocks, one row each, above the bar that acts on the picked.
        Screens.useAnswers("markets/watch")
        val (_, quotation) = openQuotationTab()
        quotation.childFragmentManager.fragments.filterIsInstance<WatchContainerFragment>()
            .single { it.requireView().findViewById<View>(R.id.index_container).visibility == View.VISIBLE }
            .requireView().findViewById<View>(R.id.vw_setting).performClick()
        val products = Screens.follow(WatchSettingActivity::class.java, 2000)
        Screens.assertShows(products.window.decorView, "全部", "贵州茅台", "五粮液", "全选", "分组管理", "删除")
        assertTrue(products.findViewById<View>(R.id.recycler_view).height > 300)
        Screens.shot(products.window.decorView, "watch-settings-products")
        // All picked, then removed from the watchlist (the group of all) once confirmed.
        products.findViewById<View>(R.id.view_bg_left).performClick()
        assertTrue(products.findViewById<View>(R.id.view_bg_left).isSelected)
        products.findViewById<View>(R.id.view_bg_right).performClick()
        Screens.settle(500)
        Screens.dialogs(products).last().findViewById<View>(R.id.dialog_custom_confirm).performClick()
        Screens.settle()
        val removed = Screens.backend.requests("/quote-platform/watchlist/batch-unfollow").single().body
        assertTrue(removed, removed.contains("SH600519") && removed.contains("SZ000858"))

        Screens.useAnswers("quotes")
        val activity = Screens.open(WatchSettingActivity::class.java, watchSettingIntent(app, 2))
        Screens.settle()
        val texts = Screens.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("全部", "白酒", "新能源")))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)

        // A new group: a blank name is refused with the page's message, a name is sent.
        row(list, Screens.texts(list).last()).findViewById<View>(R.id.tv_create).performClick()
        Screens.settle()
        confirm(activity, "  ")
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/group/create").isEmpty())
        confirm(activity, "医药")
        val create = Screens.backend.requests("/quote-platform/watchlist/group/create").single()
        assertTrue(create.body, create.body.contains("\"groupName\":\"医药\"") && create.body.contains("\"watchlistType\":\"2\""))

        // Rename the second group.
        Thread.sleep(400)
        row(list, "白酒").findViewById<View>(R.id.iv_edit).performClick()
        Screens.settle()
        confirm(activity, "白酒龙头")
        val rename = Screens.backend.requests("/quote-platform/watchlist/group/update-name").single()
        assertTrue(rename.body, rename.body.contains("\"groupId\":\"11\"") && rename.body.contains("\"groupName\":\"白酒龙头\""))

        // Delete the third after confirming.
        Thread.sleep(400)
        row(list, "新能源").findViewById<View>(R.id.iv_delete).performClick()
        Screens.settle()
        Screens.dialogs(activity).last().findViewById<View>(R.id.dialog_custom_confirm).performClick()
        Screens.settle()
        assertTrue(Screens.backend.requests("/quote-platform/watchlist/group/remove").single().body.contains("\"groupId\":\"12\""))
        Screens.signOut()
    }
}
