package strings

import java.text.Normalizer

/** [text] in Unicode's composed form (NFC), so a highlighted part is found in it as it is typed. */
fun normalizeText(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFC)
