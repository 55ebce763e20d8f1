/* Stand-in for the terminal maker's HwDevComm library, which can't be had here: written from the
 * bridge's calls, it carries each command to the terminal over TCP and runs the report service. */
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static int server_fd = -1;
static pthread_t server_thread;

/* Copies the quoted value of `key = "value"` in a DeviceInfo or ServerInfo text into out. */
static int info_value(const char *info, const char *key, char *out, size_t size)
{
    const char *p = strstr(info, key);
    size_t n;

    if (p == NULL) {
        return -1;
    }
    p += strlen(key);
    p += strspn(p, " =");
    if (*p++ != '"' || (n = strcspn(p, "\"")) >= size) {
        return -1;
    }
    memcpy(out, p, n);
    out[n] = '\0';
    return 0;
}

static int send_all(int fd, const char *text)
{
    size_t left = strlen(text);
    ssize_t n;

    for (; left > 0; left -= n, text += n) {
        if ((n = send(fd, text, left, MSG_NOSIGNAL)) < 0) {
            return -1;
        }
    }
    return 0;
}

/* Reads until the peer closes its side; returns the text malloc'd and NUL-terminated, or NULL. */
static char *read_all(int fd, long *len)
{
    size_t cap = 4096, n = 0;
    char *buf = malloc(cap), *bigger;
    ssize_t r;

    while (buf != NULL) {
        if (n + 1 == cap) {
            if ((bigger = realloc(buf, cap *= 2)) == NULL) {
                break;
            }
            buf = bigger;
        }
        if ((r = recv(fd, buf + n, cap - n - 1, 0)) == 0) {
            buf[n] = '\0';
            *len = (long) n;
            return buf;
        }
        if (r < 0) {
            break;
        }
        n += r;
    }
    free(buf);
    return NULL;
}

/* Sends the DeviceInfo text, "\n" and the command to the terminal at ip_address:port_number, and
 * hands back its whole reply. Both texts are sent up to their NUL; the lengths are not needed. */
int HwDev_Execute(char *sDevInfoBuf, long lDevInfoLen, char *sSendBuf, long lSendLen, char **spRecvBuf, long *lpRecvLen)
{
    char host[256], port[16];
    struct addrinfo hints = {0}, *addr;
    int fd, ok;

    *spRecvBuf = NULL;
    hints.ai_socktype = SOCK_STREAM;
    if (info_value(sDevInfoBuf, "ip_address", host, sizeof host) != 0 || info_value(sDevInfoBuf, "port_number", port, sizeof port) != 0
            || getaddrinfo(host, port, &hints, &addr) != 0) {
        return -1;
    }
    fd = socket(addr->ai_family, SOCK_STREAM, 0);
    ok = fd >= 0 && connect(fd, addr->ai_addr, addr->ai_addrlen) == 0 && send_all(fd, sDevInfoBuf) == 0 && send_all(fd, "\n") == 0
            && send_all(fd, sSendBuf) == 0 && shutdown(fd, SHUT_WR) == 0 && (*spRecvBuf = read_all(fd, lpRecvLen)) != NULL;
    freeaddrinfo(addr);
    if (fd >= 0) {
        close(fd);
    }
    return ok ? 0 : -1;
}

void HwDev_Finish(char *pRecvBuf)
{
    free(pRecvBuf);
}

/* The report service: prints each report a terminal pushes and answers it. */
static void *serve(void *listener)
{
    long len;
    char *report;
    int fd;

    for (;;) {
        if ((fd = accept((int) (intptr_t) listener, NULL, NULL)) < 0) {
            if (errno == EINTR) {
                continue;
            }
            return NULL;
        }
        if ((report = read_all(fd, &len)) != NULL) {
            printf("%s\n", report);
            fflush(stdout);
            send_all(fd, "Return(result=\"success\" )");
            free(report);
        }
        close(fd);
    }
}

/* 1 starts the report service on the ServerInfo's port_number, 0 stops it and frees the port. */
int HwDev_Server(int nSwith, char *sServerInfo, long lServerInfoLen)
{
    char port[16];
    struct sockaddr_in addr = {0};
    int fd, one = 1;

    if (nSwith == 0 && server_fd >= 0) {
        shutdown(server_fd, SHUT_RDWR);
        pthread_join(server_thread, NULL);
        close(server_fd);
        server_fd = -1;
        return 0;
    }
    if (nSwith != 1 || server_fd >= 0 || info_value(sServerInfo, "port_number", port, sizeof port) != 0
            || (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) {
        return -1;
    }
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_ANY);
    addr.sin_port = htons((uint16_t) atoi(port));
    if (setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one) != 0 || bind(fd, (struct sockaddr *) &addr, sizeof addr) != 0
            || listen(fd, 16) != 0 || pthread_create(&server_thread, NULL, serve, (void *) (intptr_t) fd) != 0) {
        close(fd);
        return -1;
    }
    server_fd = fd;
    return 0;
}
