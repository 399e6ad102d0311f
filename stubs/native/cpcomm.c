void cpcomm_stub_placeholder(void) {}
