package pb

import ij.ActivityModel
import vd.SelectItemView

/** A choice: its title, its items and the one selected; apply() shows it, the selected item marked. */
class SelectItemModel(private val view: SelectItemView, val title: String, val items: List<String>, var selected: Int) : ActivityModel() {
    override fun apply() {
        view.pageTitle.setValue(title)
        view.items.show(items.size) { row, i ->
            row.name().setValue(items[i])
            row.iconEnd.setVisible(i == selected)
        }
    }
}
