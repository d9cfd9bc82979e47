package kotlinx.android.synthetic.main.fragment_personage_data

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvolin.fq.R

// The views of layout fragment_personage_data, as the Kotlin Android Extensions plugin gave them to a Fragment.

val Fragment.setting_avatar_layout: View get() = requireView().findViewById(R.id.setting_avatar_layout)
val Fragment.setting_user_name_layout: View get() = requireView().findViewById(R.id.setting_user_name_layout)
val Fragment.setting_gender_layout: View get() = requireView().findViewById(R.id.setting_gender_layout)
val Fragment.setting_gender_text: TextView get() = requireView().findViewById(R.id.setting_gender_text)
val Fragment.setting_region_layout: View get() = requireView().findViewById(R.id.setting_region_layout)
val Fragment.setting_region_text: TextView get() = requireView().findViewById(R.id.setting_region_text)
val Fragment.setting_birthday_layout: View get() = requireView().findViewById(R.id.setting_birthday_layout)
val Fragment.setting_birthday_text: TextView get() = requireView().findViewById(R.id.setting_birthday_text)
val Fragment.setting_synopsis_layout: View get() = requireView().findViewById(R.id.setting_synopsis_layout)
val Fragment.setting_synopsis_text: TextView get() = requireView().findViewById(R.id.setting_synopsis_text)
val Fragment.setting_address_layout: View get() = requireView().findViewById(R.id.setting_address_layout)
