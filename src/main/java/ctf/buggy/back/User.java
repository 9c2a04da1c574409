package ctf.buggy.back;

import java.io.Serializable;

public class User implements Serializable {

    private String role;

    public String getRole() {
        return role;
    }

}
