/*
 * A Compose screen for editing two nullable Double settings stored in RemoteConfig, shown as text.
 * Each field starts from the stored value's text, or blank when it is null. Each keystroke must
 * pass one shared regex before it reaches the field's state. RemoteConfig only changes on a button
 * click: the first button saves both values and goes back, and the second clears both.
 */
package app.debug

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavController
import components.CenteredText
import app.breath.HorizontalSpacer
import app.breath.VerticalSpacer
import config.RemoteConfig
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The navController is used only to leave this screen after a successful save.
 */
@Composable
fun InputScreen(navController: NavController) {
    val context = LocalContext.current
    // remember reads RemoteConfig once, when this screen enters composition, so a later change to
    // RemoteConfig does not refresh text already shown here.
    val degree = remember {
        mutableStateOf(RemoteConfig.degree?.toString() ?: "")
    }
    val degree2 = remember {
        mutableStateOf(RemoteConfig.degree2?.toString() ?: "")
    }
    // Typed text is only accepted when it matches this pattern
    val inputValidator = remember {
        mutableStateOf(Regex(""))
    }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        val value = degree.value
        OutlinedTextField(
            value =value,
            onValueChange = {
                if (inputValidator.value.matches(it)) {
                    // Input that fails the check leaves the state unchanged, so the field keeps
                    // showing its previous text.
                    degree.value = it
                }
            },
            modifier =
                Modifier
                    .fillMaxWidth(),
            label = { Text(text = "") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
            )
        VerticalSpacer(20.dp)
        // This field uses the same validator and keyboard options as the first, but stores its
        // text in degree2.
        OutlinedTextField(
            value =degree2.value,
            onValueChange = {
                if (inputValidator.value.matches(it)) {
                    degree2.value = it
                }
            },
            modifier =
                Modifier
                    .fillMaxWidth(),
            label = { Text(text = "") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 20.dp)
        ){
            // Both buttons use weight(1f), so they split the row's width equally around the 20dp
            // spacer. clip comes before clickable and background so the ripple and the fill both
            // follow the rounded shape.
            CenteredText(
                Modifier
                    .height(40.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(22.dp))
                    .clickable {
                        try {
                            if ((degree.value).isNotEmpty() && (degree2.value).isNotEmpty()){
                                RemoteConfig.degree2 = degree2.value.toDouble()
                                RemoteConfig.degree = degree.value.toDouble()
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show()
                                // The screen is left only after both values have been written.
                                navController.popBackStack()
                            }else{
                                // One or both fields are empty, so RemoteConfig is not changed and
                                // the screen stays open.
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show()
                            }
                        }catch (Ex:Exception){

                        }
                    }
                    .background(AppColors.buttonBackground()),
                "",
                AppColors.buttonText,
                AppTypography.body.copy(fontSize = 14.sp)
            )

            HorizontalSpacer(20.dp)
            CenteredText(
                Modifier
                    .height(40.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(22.dp))
                    .clickable {
                        // Nulls here make both fields open blank next time, through the fallback
                        // used at initialization. Resetting the text states updates this screen
                        // now, which stays open.
                        RemoteConfig.degree2 = null
                        RemoteConfig.degree = null
                        degree.value=""
                        degree2.value=""
                    }
                    .background(AppColors.buttonBackground()),
                "",
                AppColors.buttonText,
                AppTypography.body.copy(fontSize = 14.sp)
            )
        }
        VerticalSpacer(20.dp)

    }
}
