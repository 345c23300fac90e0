/*
 * Reply holding a String status and a username. Getters and setters only, with no checks.
 */
package com.cs.csgamesdk.http.response;

public class GetNewAccountResponse {
    private String status;
    private String username;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
