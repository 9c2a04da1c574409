/*
 * Serves a landing page and a ticket page that rebuilds a User from a path segment. The segment is
 * turned back into Base64 and decoded. It is then read as gzip-compressed Java serialization or as
 * JSON, depending on the compress flag. The user's role picks the view folder, and any failure
 * falls back to the common error view.
 */
package ctf.buggy.back;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class UserController {

    @GetMapping("/")
    public String sayHello() {
        return "common/hello";
    }

    @RequestMapping(value = "/ticket/{info}", method = RequestMethod.GET)
    public String getUser(@PathVariable("info") String info, @RequestParam(name = "compress", defaultValue = "false") Boolean isCompress, Model model) {
        // Must run before decoding, since the path form swaps some Base64 characters; e.g.
        // "ab-cd_e%3D" becomes "ab\r\ncd/e=".
        String unencodedData = unEncode(info);
        try {
            // The MIME decoder skips the line breaks that each '-' became.
            byte[] data = Base64.getMimeDecoder().decode(unencodedData);
            // The 2048-byte cap is checked on the decoded bytes, before any decompression.
            if(data.length > 2048) return "common/error";
            User user = null;
            if (isCompress) {
                InputStream is = new GZIPInputStream(new ByteArrayInputStream(data));
                try (is; ObjectInputStream ois = new ObjectInputStream(is)) {
                    // The filter admits only the User class and rejects every other class, so it
                    // must be set before readObject.
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                            User.class.getName() + ";!*"));
                    user = (User) ois.readObject();
                }
            } else {
                ObjectMapper objectMapper = new ObjectMapper();
                user = objectMapper.readValue(data, User.class);
            }
            // matches needs the whole role to be letters, digits or underscores, so it forms one
            // view folder name.
            if(user == null || !user.getRole().matches("\\w+")) return "common/error";
            model.addAttribute("user", user);
            return user.getRole() + "/welcome";

        } catch (Exception e) {
            // Any decoding, decompression, parse or cast failure ends here.
            return "common/error";
        }
    }

    // Restores the Base64 text from its URL-friendly form in the path
    private String unEncode(String s) {
        // replaceAll treats a backslash in the replacement as an escape, so "\\+" puts in a plain
        // plus.
        return s.replaceAll("-", "\r\n").replaceAll("%3D", "=").replaceAll("%2B", "\\+").replaceAll("_", "/");
    }

}
