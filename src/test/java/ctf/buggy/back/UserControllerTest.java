package ctf.buggy.back;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class UserControllerTest {

    @Autowired
    private MockMvc mvc;

    private void expectView(String path, String name) throws Exception {
        mvc.perform(get(URI.create(path))).andExpect(view().name(name));
    }

    private static String ticket(byte[] data) {
        return "/ticket/" + Base64.getMimeEncoder().encodeToString(data)
                .replace("\r\n", "-").replace("+", "%2B").replace("=", "%3D").replace("/", "_");
    }

    @Test
    void helloPage() throws Exception {
        expectView("/", "common/hello");
    }

    @Test
    void jsonTicketShowsWelcomeOfItsRole() throws Exception {
        expectView(ticket("{\"role\":\"user\"}".getBytes()), "user/welcome");
    }

    @Test
    void compressedTicketWithLineBreaksShowsWelcomeOfItsRole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(new ObjectMapper().readValue("{\"role\":\"admin\"}", User.class));
        }
        String path = ticket(bytes.toByteArray());
        assert path.contains("-");
        expectView(path + "?compress=true", "admin/welcome");
    }

    @Test
    void unreadableTicketsShowErrorPage() throws Exception {
        expectView(ticket("{\"role\":\"user\",\"x\":1}".getBytes()), "common/error");
        expectView(ticket("{\"role\":\"user/../admin\"}".getBytes()), "common/error");
        expectView(ticket(("{\"role\":\"user\"" + " ".repeat(2048) + "}").getBytes()), "common/error");
    }

}
