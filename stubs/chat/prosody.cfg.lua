-- Prosody (Debian's package) as the chat SDK's XMPP server on this machine only; started by
-- stubs/chat/start-prosody.sh, which sets THEBROAPP_PROSODY_DIR and makes the certificate there.
-- Accounts are made in-band by the chat backend stand-in (stubs/chat/ChatBackend.java). No offline
-- storage: the backend keeps the messages, and the SDK fetches what it missed from there.
local dir = ENV_THEBROAPP_PROSODY_DIR or "/tmp/thebroapp-prosody"

data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
certificates = dir
log = { info = dir .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5322 }
c2s_require_encryption = true
authentication = "internal_hashed"
allow_registration = true

modules_enabled = {
    "roster", "saslauth", "tls", "disco", "carbons", "ping", "register", "vcard_legacy", "posix"
}
modules_disabled = { "s2s", "offline" }

VirtualHost "localhost"
    ssl = { key = dir .. "/localhost.key", certificate = dir .. "/localhost.crt" }

Component "conference.localhost" "muc"
